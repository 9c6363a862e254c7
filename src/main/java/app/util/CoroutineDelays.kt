/*
 * Gathers stateless helpers in a companion object alongside an abstract callback base whose two
 * concrete methods hand work to the main thread. The helpers cover coroutine plumbing (delay,
 * channel construction, undispatched start, flow collection), argument and index checks,
 * reflective lookups of hidden Location fields, device and permission checks, fragment animation
 * loading, viewport crop math and theme attribute resolution. A license and trial flow posts JSON
 * to a server and keeps its results in one shared-preferences file, falling back to the stored
 * values when the request fails. The companion's nullable fields are lazy caches, where null means
 * not yet computed, filled on first use and never cleared. Call order matters for the stored
 * state: saveLicenseState (reached through validateLicenseKey) writes what isLicensed and the
 * offline branch read, and checkTrialLicense writes what isTrialActive and getTrialDaysLeft read.
 */
package app.util

import android.animation.AnimatorInflater
import android.app.AppOpsManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.util.Rational
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.util.ObjectsCompat
import com.norvomex.app.R
import com.norvomex.app.ui.LicenseActivity
import app.core.ViewportSource
import app.dashboard.LicenseCheckResult
import app.dashboard.TrialStatus
import app.fragment.FragmentAnimationHolder
import app.fragment.FragmentRecord
import app.internal.ComparisonContext
import app.internal.Descriptor
import app.internal.FontErrorTask
import app.internal.Headers
import app.internal.Request
import app.internal.RequestBuilder
import app.internal.SearchRunnable
import app.internal.Segment
import app.internal.SegmentSentinels
import app.internal.Task
import app.internal.WaiterNode
import app.util2.BufferedChannel
import app.util2.CancellableContinuation
import app.util2.ChannelCapacity
import app.util2.ChannelFlowSource
import app.util2.CompletedExceptionally
import app.util2.ConflatedBufferedChannel
import app.util2.CoroutineSingletonsHolder
import app.util2.DefaultDispatcher
import app.util2.DiscardingCollector
import app.util2.Dispatcher
import app.util2.Flow
import app.util2.JobStates
import app.util2.ProducerFunction
import app.util2.ProducingFlowOperator
import app.util2.SdkVersions
import app.util2.SuppressedMethods
import java.lang.reflect.Field
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * Subclasses supply the comparison, thread-binding, swap and font callbacks; the two concrete
 * methods only schedule a task built around this instance, so they return before any of that work
 * runs.
 */
abstract class CoroutineDelays {

    abstract fun onCompareItems(context: ComparisonContext?, nodeA: WaiterNode?, nodeB: WaiterNode?): Boolean

    abstract fun onCompareValues(context: ComparisonContext?, valueA: Any?, valueB: Any?): Boolean

    abstract fun onCompareDescriptors(context: ComparisonContext?, descriptorA: Descriptor?, descriptorB: Descriptor?): Boolean

    abstract fun onThreadBound(node: WaiterNode?, thread: Thread?)

    abstract fun onFontError(infoMessageResId: Int)

    abstract fun onFontRetrieved(font: Typeface?)

    abstract fun onFontRetrievedCached(font: Typeface?, isCached: Boolean)

    abstract fun onItemsSwapped(first: WaiterNode?, second: WaiterNode?)

    fun postFontError(fontRes: Int) {
        // A fresh Handler bound to the main looper is made on every call, so the posted task runs
        // later on the main thread no matter which thread calls this; fontRes and the literal are
        // passed to the task unchanged.
        Handler(Looper.getMainLooper()).post(FontErrorTask(fontRes, 2, this))
    }

    fun postFontRetrieved(font: Typeface?) {
        // Same pattern as postFontError: the font, possibly null, is handed to a task that runs on
        // the main thread after this returns.
        Handler(Looper.getMainLooper()).post(SearchRunnable(this, 20, font))
    }

    companion object {
        @JvmStatic
        fun newRequestFor(request: Task): Request {
            // The builder and the request point at each other, and the back-reference is set
            // before onAttach runs, so the task sees a builder that already carries its request
            // and headers.
            val requestBuilder = RequestBuilder()
            val headers = Headers()
            requestBuilder.headers = headers
            val requestObj = Request(requestBuilder)
            requestBuilder.request = requestObj
            // type starts as the task's runtime class and is replaced only when onAttach returns a
            // non-null name.
            requestBuilder.type = request.javaClass
            try {
                val name: String? = request.onAttach(requestBuilder)
                if (name != null) {
                    requestBuilder.type = name
                }
            } catch (th: Exception) {
                // A failure inside onAttach is recorded on the request's errorSink rather than
                // thrown, so callers always get a Request back and must inspect it for the error.
                requestObj.errorSink.setError(th)
            }
            return requestObj
        }

        @JvmStatic
        fun addSuppressedException(t: Throwable, exception: Throwable) {
            // Passing the same object is skipped because Throwable.addSuppressed rejects
            // self-suppression with IllegalArgumentException.
            if (t !== exception) {
                val sdkInt: Int? = SdkVersions.SDK_INT
                // Below SDK 19 the reflective handle is used if present; when it is null the
                // exception is silently dropped. A null SDK_INT takes the direct call.
                if (sdkInt != null && sdkInt < 19) {
                    val addSuppressed = SuppressedMethods.addSuppressed
                    if (addSuppressed != null) {
                        addSuppressed.invoke(t, exception)
                    }
                } else {
                    t.addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        suspend fun delayFor(j: Long) {
            // Zero and negative durations return at once without suspending or checking for
            // cancellation.
            if (j <= 0) {
                return
            }
            return suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
                val cancellableContinuation = CancellableContinuation(1, uCont.intercepted())
                cancellableContinuation.initCancellability()
                // For Long.MAX_VALUE no resume is scheduled, so the coroutine stays suspended
                // until something else resumes it, such as cancellation made possible by
                // initCancellability.
                if (j < Long.MAX_VALUE) {
                    getDispatcherOrDefault(cancellableContinuation.context).scheduleResume(j, cancellableContinuation)
                }
                // If the continuation was already resumed by the time this runs, Unit is returned
                // directly; otherwise COROUTINE_SUSPENDED tells the caller to suspend.
                val orSuspend = cancellableContinuation.getResult()
                if (orSuspend === COROUTINE_SUSPENDED) orSuspend else Unit
            }
        }

        @JvmStatic
        fun checkArgument(z: Boolean) {
            if (!z) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgumentWithMessage(s: String?, z: Boolean) {
            if (!z) {
                throw IllegalArgumentException(s.toString())
            }
        }

        @JvmStatic
        fun checkNotNullWithMessage(value: Any?, s: String?) {
            if (value == null) {
                throw NullPointerException(s.toString())
            }
        }

        @JvmStatic
        fun checkInRange(i: Int, i2: Int, i3: Int, str: String?) {
            if (i < i2) {
                throw IllegalArgumentException(String.format(Locale.US, "%s is out of range of [%d, %d] (too low)", str, Integer.valueOf(i2), Integer.valueOf(i3)).toString())
            } else if (i > i3) {
                throw IllegalArgumentException(String.format(Locale.US, "%s is out of range of [%d, %d] (too high)", str, Integer.valueOf(i2), Integer.valueOf(i3)).toString())
            }
        }

        @JvmStatic
        fun getBearingAccuracyMask(): Int {
            // The hidden constant is read once through reflection and cached boxed; if the field
            // is missing, getDeclaredField throws and the cache stays null, so the next call tries
            // again. There is no locking, so racing callers may both read it, which gives the same
            // value.
            if (bearingAccuracyMask == null) {
                val declaredField = Location::class.java.getDeclaredField("HAS_BEARING_ACCURACY_MASK")
                declaredField.setAccessible(true)
                bearingAccuracyMask = Integer.valueOf(declaredField.getInt(null))
            }
            return bearingAccuracyMask!!
        }

        @JvmStatic
        fun getBoxedClass(kClass: KClass<*>): Class<*> {
            // The cast accepts only ClassReference-backed KClass values; any other implementation
            // throws ClassCastException. Non-primitive classes are returned unchanged.
            var jClass: Class<*> = (kClass as ClassReference).jClass
            if (!jClass.isPrimitive) {
                return jClass
            }
            // Each primitive maps to its wrapper type, and void maps to Void; a primitive name
            // missing from this list would be returned as the primitive class itself.
            when (jClass.name) {
                "double" -> jClass = Double::class.javaObjectType
                "int" -> jClass = Int::class.javaObjectType
                "byte" -> jClass = Byte::class.javaObjectType
                "char" -> jClass = Char::class.javaObjectType
                "long" -> jClass = Long::class.javaObjectType
                "void" -> jClass = Void::class.java
                "boolean" -> jClass = Boolean::class.javaObjectType
                "float" -> jClass = Float::class.javaObjectType
                "short" -> jClass = Short::class.javaObjectType
            }
            return jClass
        }

        @JvmStatic
        fun getDispatcherOrDefault(context: CoroutineContext): Dispatcher {
            // Any interceptor that is not a Dispatcher, or none at all, falls back to the shared
            // default instance, so delays always have a scheduler.
            val element = context[ContinuationInterceptor]
            return if (element is Dispatcher) element else DefaultDispatcher.instance
        }

        @JvmStatic
        fun getSpeedAccuracyMask(): Int {
            // Same lazy reflective cache pattern as getBearingAccuracyMask, with its own field.
            if (speedAccuracyMask == null) {
                val declaredField = Location::class.java.getDeclaredField("HAS_SPEED_ACCURACY_MASK")
                declaredField.setAccessible(true)
                speedAccuracyMask = Integer.valueOf(declaredField.getInt(null))
            }
            return speedAccuracyMask!!
        }

        @JvmStatic
        fun getVerticalAccuracyMask(): Int {
            // Same lazy reflective cache pattern, for the vertical accuracy constant.
            if (verticalAccuracyMask == null) {
                val declaredField = Location::class.java.getDeclaredField("HAS_VERTICAL_ACCURACY_MASK")
                declaredField.setAccessible(true)
                verticalAccuracyMask = Integer.valueOf(declaredField.getInt(null))
            }
            return verticalAccuracyMask!!
        }

        @JvmStatic
        fun toSegment(state: Any?): Segment<*> {
            // The EMPTY sentinel marks a state without a segment; any other value is cast, so a
            // non-Segment throws ClassCastException instead of this message.
            if (state === SegmentSentinels.EMPTY) {
                throw IllegalStateException("Does not contain segment")
            }
            return state as Segment<*>
        }

        @JvmStatic
        fun isEmptySegment(state: Any?): Boolean {
            return state === SegmentSentinels.EMPTY
        }

        @JvmStatic
        fun isLightColor(i: Int): Boolean {
            // 0 is treated as not light before any luminance is computed; otherwise the threshold
            // is relative luminance above 0.5, so white (1.0) is light and mid grey 0x808080
            // (about 0.22) is not.
            if (i == 0) {
                return false
            }
            return ColorUtils.calculateLuminance(i) > 0.5
        }

        @JvmStatic
        fun isSupportedDevice(context: Context): Boolean {
            val packageManager = context.packageManager
            if (isWatchDevice == null) {
                isWatchDevice = java.lang.Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.type.watch"))
            }
            isWatchDevice!!
            if (hasCnGoogleFeature == null) {
                hasCnGoogleFeature = java.lang.Boolean.valueOf(context.packageManager.hasSystemFeature("cn.google"))
            }
            return hasCnGoogleFeature!! && Build.VERSION.SDK_INT >= 30
        }

        @JvmStatic
        fun unwrapState(it: Any?): Result<Any?> {
            // Only CompletedExceptionally becomes a failure, carrying its cause; every other
            // value, null included, is wrapped as success.
            return if (it is CompletedExceptionally) Result.failure(it.cause) else Result.success(it)
        }

        @JvmStatic
        fun areEqualNullable(o1: Any?, o2: Any?): Boolean {
            // Reference equality is checked first, so two nulls are equal while null compared with
            // a non-null value is false without calling equals.
            return o1 === o2 || (o1 != null && o1.equals(o2))
        }

        @JvmStatic
        fun withAlphaFactor(i: Int, i2: Int, f: Float): Int {
            // The overlay i2 keeps its RGB while its alpha is multiplied by f and rounded; for
            // example alpha 200 with f 0.5 becomes 100, and the result is composited over i. If
            // the scaled alpha falls outside 0..255, setAlphaComponent throws
            // IllegalArgumentException.
            return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(i2, Math.round(Color.alpha(i2) * f)), i)
        }

        @JvmStatic
        fun loadFragmentAnimation(context: Context, fragment: FragmentRecord, z: Boolean, isPop: Boolean): FragmentAnimationHolder? {
            val animationInfo = fragment.animationInfo
            val transitionStyle = animationInfo?.nextTransition ?: 0
            val nextAnim = if (isPop) {
                if (z) animationInfo?.popEnterAnim ?: 0 else animationInfo?.popExitAnim ?: 0
            } else {
                if (z) animationInfo?.enterAnim ?: 0 else animationInfo?.exitAnim ?: 0
            }
            fragment.setAnimations(0, 0, 0, 0)
            val view = fragment.rootView
            // The removing-view tag is cleared whenever it is present, before any early return, so
            // it is dropped even when no animation results.
            if (view != null && view.getTag(R.id.visible_removing_fragment_view_tag) != null) {
                fragment.rootView!!.setTag(R.id.visible_removing_fragment_view_tag, null)
            }
            val container = fragment.rootView
            // A root view with a LayoutTransition gets no fragment animation at all, and null is
            // returned.
            if (container != null && container.layoutTransition != null) {
                return null
            }
            var resolvedAnim = nextAnim
            // The transition style is used only when no explicit animation was set; the three
            // listed style codes pick the built-in open, close or fade pair by direction, and any
            // other code gives -1.
            if (resolvedAnim == 0 && transitionStyle != 0) {
                resolvedAnim = when (transitionStyle) {
                    4097 -> if (z) R.animator.fragment_open_enter else R.animator.fragment_open_exit
                    8194 -> if (z) R.animator.fragment_close_enter else R.animator.fragment_close_exit
                    4099 -> if (z) R.animator.fragment_fade_enter else R.animator.fragment_fade_exit
                    else -> -1
                }
            }
            if (resolvedAnim != 0) {
                // The resource type name decides the first attempt: "anim" resources are loaded as
                // view Animations, and a missing resource propagates while other runtime errors
                // fall through to the animator attempt.
                val isAnimResource = "anim" == context.resources.getResourceTypeName(resolvedAnim)
                if (isAnimResource) {
                    try {
                        val animation = AnimationUtils.loadAnimation(context, resolvedAnim)
                        return if (animation != null) FragmentAnimationHolder(animation) else null
                    } catch (e: Resources.NotFoundException) {
                        throw e
                    } catch (e: RuntimeException) {
                    }
                }
                // Loading as an Animator comes next; if it fails for an "anim" resource the error
                // is rethrown, otherwise loading as a view Animation is the last resort, and a
                // null result from either loader ends in null.
                try {
                    val animator = AnimatorInflater.loadAnimator(context, resolvedAnim)
                    if (animator != null) {
                        return FragmentAnimationHolder(animator)
                    }
                } catch (e: RuntimeException) {
                    if (isAnimResource) {
                        throw e
                    }
                    val animation = AnimationUtils.loadAnimation(context, resolvedAnim)
                    if (animation != null) {
                        return FragmentAnimationHolder(animation)
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun validateLicenseKey(ctx: LicenseActivity, key: String): LicenseCheckResult {
            val cleaned: String = key.trim().uppercase(Locale.ROOT)
            if (cleaned.isBlank()) {
                return LicenseCheckResult(false, "Digite a chave de licença")
            }
            return try {
                // The base address comes from a system property with a built-in default; connect
                // and read each time out after 8000 ms.
                val connection = URL(System.getProperty("norvomex.licenseUrl", "https://license.example") + "/api/license/validate").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json")
                // The request body carries the normalized key, the device id and the device name,
                // which postJson callers do not send in this form.
                val body = JSONObject().put("key", cleaned).put("deviceId", getDeviceId(ctx)).put("deviceName", getDeviceName()).toString()
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                // Non-2xx responses read the error stream so the server's JSON reason can still be
                // parsed. A null stream gives empty text, and empty or non-JSON text makes
                // JSONObject throw, which lands in the catch branch below.
                val response = if (code in 200..299) connection.inputStream else connection.errorStream
                val text: String = if (response == null) "" else response.bufferedReader(Charsets.UTF_8).use { it.readText() }
                connection.disconnect()
                val json = JSONObject(text)
                // Missing fields default to not valid and to 0 for used and max.
                val valid = json.optBoolean("valid", false)
                val used = json.optInt("used", 0)
                val max = json.optInt("max", 0)
                if (valid) {
                    // A valid answer persists the key as validated and stamps last_validated_at,
                    // which the offline branch later depends on.
                    saveLicenseState(ctx, cleaned, true, json.optString("email", null))
                    val validResult = LicenseCheckResult(true, email = json.optString("email", null), used = used, max = max)
                    validResult
                } else {
                    val reason = json.optString("reason", "Chave inválida")
                    // The device-limit flag is a case-insensitive substring match on the server's
                    // reason text, so it depends on the wording the server sends.
                    val deviceLimit = reason.contains("dispositivo", ignoreCase = true)
                    // An invalid answer stores the key with validated false and leaves any earlier
                    // last_validated_at untouched.
                    saveLicenseState(ctx, cleaned, false, null)
                    LicenseCheckResult(false, reason, used = used, max = max, deviceLimit = deviceLimit)
                }
            } catch (_: Exception) {
                // Offline: accept a matching key validated within the last 7 days
                val saved = getSavedLicenseKey(ctx)
                // Any exception reaches here, including server errors that produce unparseable
                // bodies. The stored key is already upper-case, and the comparison ignores case
                // anyway.
                if (saved != null && saved.equals(cleaned, ignoreCase = true)) {
                    val lastOk = ctx.getSharedPreferences("NorvoMexLicense", 0).getLong("last_validated_at", 0)
                    // The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; a stamp from three
                    // days earlier passes, while 0 means never validated and always fails.
                    if (lastOk > 0 && System.currentTimeMillis() - lastOk < 7 * 24 * 60 * 60 * 1000L) {
                        val offlineResult = LicenseCheckResult(true, offline = true)
                        return offlineResult
                    }
                }
                // Any failed offline check, whether no stored key, a different key or an expired
                // stamp, is reported as not valid with the offline flag set.
                LicenseCheckResult(false, "Sem conexão. Conecte à internet para ativar sua licença.", offline = true)
            }
        }

        @JvmStatic
        fun isLicensed(ctx: Context): Boolean {
            val prefs = ctx.getSharedPreferences("NorvoMexLicense", 0)
            if (prefs.getBoolean("validated", false)) {
                val savedKey = getSavedLicenseKey(ctx)
                if (savedKey !== null && !savedKey.isBlank()) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isTrialActive(ctx: Context): Boolean {
            val prefs = ctx.getSharedPreferences("NorvoMexLicense", 0)
            // The trial flag alone is not enough: the current time must also be before the stored
            // expiry, and a missing expiry of 0 makes this false.
            return prefs.getBoolean("trial_active", false) && System.currentTimeMillis() < prefs.getLong("trial_expires_ms", 0)
        }

        @JvmStatic
        fun getTrialDaysLeft(ctx: Context): Int {
            val expires = ctx.getSharedPreferences("NorvoMexLicense", 0).getLong("trial_expires_ms", 0)
            val left = expires - System.currentTimeMillis()
            // The remaining milliseconds are divided by 86,400,000 and rounded up, so 1.2 days
            // left reports 2 and any positive remainder counts as a day; expired or missing gives
            // 0. The trial_active flag is not consulted.
            return if (left > 0) Math.ceil(left / (24.0 * 60 * 60 * 1000)).toInt() else 0
        }

        @JvmStatic
        fun getSavedLicenseKey(ctx: Context): String? {
            // A stored blank string is reported as null, so callers only need a null check.
            val key = ctx.getSharedPreferences("NorvoMexLicense", 0).getString("license_key", null)
            return if (key.isNullOrBlank()) null else key
        }

        @JvmStatic
        fun saveLicenseState(activity: LicenseActivity, key: String, validated: Boolean, email: String?) {
            val editor = activity.getSharedPreferences("NorvoMexLicense", 0).edit()
            editor.putString("license_key", key.trim().toString().uppercase(Locale.ROOT))
            editor.putBoolean("validated", validated)
            if (validated) editor.putLong("last_validated_at", System.currentTimeMillis())
            if (email !== null) editor.putString("email", email)
            // apply() writes asynchronously, but the in-memory preferences update at once, so
            // reads right after this see the new values.
            editor.apply()
        }

        @JvmStatic
        fun getDeviceId(ctx: LicenseActivity): String {
            // The secure setting is read by name; a null result becomes the literal "unknown", so
            // every device without one shares that id.
            return Settings.Secure.getString(ctx.getContentResolver(), "android_id") ?: "unknown"
        }

        @JvmStatic
        fun getDeviceName(): String {
            // Only the manufacturer's first character is upper-cased; for example "acme" with
            // model "X1" gives "Acme X1", and if both are blank the fixed fallback label is used.
            val mfr = Build.MANUFACTURER?.replaceFirstChar { it.uppercase() } ?: ""
            return "$mfr ${Build.MODEL ?: ""}".trim().ifBlank { "Dispositivo Android" }
        }

        @JvmStatic
        fun postJson(path: String, body: JSONObject): JSONObject? {
            return try {
                val conn = URL(System.getProperty("norvomex.licenseUrl", "https://license.example") + path).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("Accept", "application/json")
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                val code = conn.responseCode
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
                conn.disconnect()
                if (text.isBlank()) null else JSONObject(text)
            } catch (_: Exception) {
                null
            }
        }

        @JvmStatic
        fun checkTrialLicense(ctx: LicenseActivity): TrialStatus {
            val body = JSONObject().put("deviceId", getDeviceId(ctx))
            val res = postJson("/api/license/trial", body) ?: return if (isTrialActive(ctx)) {
                TrialStatus(true, "trial", getTrialDaysLeft(ctx), true)
            } else {
                TrialStatus(false, "offline", 0, true)
            }
            // A missing status is treated as "disabled", and a missing daysLeft as 0.
            val status = res.optString("status", "disabled")
            val daysLeft = res.optInt("daysLeft", 0)
            return if (status == "trial") {
                // The expiry is recomputed from the server's day count on each check; for example
                // daysLeft 3 stores now + 259,200,000 ms.
                val endMs = daysLeft * 24L * 60 * 60 * 1000 + System.currentTimeMillis()
                val prefs = ctx.getSharedPreferences("NorvoMexLicense", Context.MODE_PRIVATE)
                prefs.edit().putBoolean("trial_active", true).putLong("trial_expires_ms", endMs).apply()
                TrialStatus(true, "trial", daysLeft, false)
            } else {
                val prefs = ctx.getSharedPreferences("NorvoMexLicense", Context.MODE_PRIVATE)
                // Any status other than "trial" clears only the active flag, which is enough to
                // make isTrialActive false.
                prefs.edit().putBoolean("trial_active", false).apply()
                TrialStatus(false, status, 0, false)
            }
        }

        @JvmStatic
        fun createChannel(capacity: Int, onBufferOverflow: Int, defaultsMask: Int): BufferedChannel {
            var resolvedCapacity = capacity
            var resolvedOverflow = onBufferOverflow
            // Bits of defaultsMask select the default capacity and overflow mode
            if ((defaultsMask and 1) != 0) {
                resolvedCapacity = 0
            }
            if ((defaultsMask and 2) != 0) {
                resolvedOverflow = 1
            }
            // Selection by capacity: -2 uses ChannelCapacity.defaultCapacity; -1, which the error
            // message calls CONFLATED, demands overflow 1; 0 gives a zero-capacity channel;
            // Int.MAX_VALUE gives an unbounded one. Whenever the overflow mode is not 1, a
            // ConflatedBufferedChannel is built instead. For example capacity 5 with overflow 1
            // gives BufferedChannel(5), and with overflow 2 gives ConflatedBufferedChannel(5, 2).
            return if (resolvedCapacity != -2) {
                if (resolvedCapacity != -1) {
                    if (resolvedCapacity != 0) {
                        if (resolvedCapacity != Int.MAX_VALUE) {
                            if (resolvedOverflow == 1) BufferedChannel(resolvedCapacity, null) else ConflatedBufferedChannel(resolvedCapacity, resolvedOverflow, null)
                        } else {
                            BufferedChannel(Int.MAX_VALUE, null)
                        }
                    } else if (resolvedOverflow == 1) BufferedChannel(0, null) else ConflatedBufferedChannel(1, resolvedOverflow, null)
                } else {
                    if (resolvedOverflow != 1) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    ConflatedBufferedChannel(1, 2, null)
                }
            } else if (resolvedOverflow == 1) BufferedChannel(ChannelCapacity.defaultCapacity, null) else ConflatedBufferedChannel(1, resolvedOverflow, null)
        }

        @JvmStatic
        fun runCoroutineUndispatched(s1: CoroutineSingletonsHolder, s2: CoroutineSingletonsHolder, p: (Any?, Any?) -> Any?): Any? {
            var a: Any?
            try {
                a = p(s2, s1)
            } catch (e: Throwable) {
                a = CompletedExceptionally(e, false)
            }
            var result: Any? = COROUTINE_SUSPENDED
            if (a !== COROUTINE_SUSPENDED) {
                // If the block completed without suspending, its value is offered to s1.
                // RESUME_NOTHING keeps COROUTINE_SUSPENDED as the result, an exceptional state
                // rethrows its cause, and anything else is unboxed and returned.
                val state = s1.makeCompletingOnce(a)
                if (state !== JobStates.RESUME_NOTHING) {
                    if (state is CompletedExceptionally) {
                        throw state.cause
                    }
                    result = JobStates.unboxResult(state)
                }
            }
            return result
        }

        @JvmStatic
        fun getFieldsMaskField(): Field {
            // The private mask field is looked up and made accessible once, then cached; a failed
            // lookup throws and leaves the cache null.
            if (locationFieldsMaskField == null) {
                locationFieldsMaskField = Location::class.java.getDeclaredField("mFieldsMask")
                locationFieldsMaskField!!.setAccessible(true)
            }
            return locationFieldsMaskField!!
        }

        @JvmStatic
        fun bytesToFrameCount(bytesPerFrame: Int, j: Long): Long {
            // Integer division truncates a partial frame: 1000 bytes at 4 per frame gives 250, and
            // so does 1001.
            checkArgumentWithMessage("bytesPerFrame must be greater than 0.", bytesPerFrame > 0)
            return j / bytesPerFrame
        }

        @JvmStatic
        fun framesToNanos(sampleRate: Int, frameCount: Long): Long {
            checkArgumentWithMessage("sampleRate must be greater than 0.", sampleRate > 0)
            // The multiply happens before the divide to keep precision: 1 frame at 44,100 Hz gives
            // 22,675 ns. A frameCount above about 9.2 billion overflows the product.
            return TimeUnit.SECONDS.toNanos(1L) * frameCount / sampleRate
        }

        @JvmStatic
        fun checkState(s: String?, z: Boolean) {
            if (!z) {
                throw IllegalStateException(s)
            }
        }

        @JvmStatic
        suspend fun collectAll(flow: Flow<*>, p: Function2<Any, Continuation<Unit>, Any?>) {
            // The block is wrapped as a producer, and the operator is built with -2 and 1 and then
            // recollected on an empty context; the cast throws ClassCastException if collectOn
            // returns another type.
            val producer = ProducerFunction(p, null, 0)
            val context = EmptyCoroutineContext
            val fused = ProducingFlowOperator(producer, flow, context, -2, 1).collectOn(context, 0, 1) as ChannelFlowSource
            // Every item reaching the final collector is discarded, so only the block's side
            // effects matter, and the call returns when collection finishes.
            fused.collect(DiscardingCollector.instance)
        }

        @JvmStatic
        fun cancelParentJob(context: CoroutineContext, exception: CancellationException?) {
            // A context with no Job makes this a no-op; a null exception lets the job cancel with
            // its default cause.
            val job = context[Job] as Job?
            job?.cancel(exception)
        }

        @JvmStatic
        fun checkFromToIndex(i: Int, i2: Int, i3: Int) {
            // Valid when 0 ≤ start ≤ end ≤ size. The start index is reported first; for example
            // (2, 1, 5) gives "end index (1) must not be less than start index (2)" and (1, 7, 5)
            // reports the end index as too large.
            if (i < 0 || i2 < i || i2 > i3) {
                throw IndexOutOfBoundsException(if (i >= 0 && i <= i3) (if (i2 >= 0 && i2 <= i3) String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(i2), Integer.valueOf(i)) else outOfBoundsMessage(i2, i3, "end index")) else outOfBoundsMessage(i, i3, "start index"))
            }
        }

        @JvmStatic
        fun outOfBoundsMessage(i: Int, i2: Int, desc: String?): String {
            if (i < 0) {
                return String.format("%s (%s) must not be negative", desc, Integer.valueOf(i))
            }
            if (i2 < 0) {
                throw IllegalArgumentException("negative size: $i2")
            }
            return String.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(i), Integer.valueOf(i2))
        }

        @JvmStatic
        fun checkIndex(i: Int, i2: Int) {
            // The valid range is half-open: (5, 5) fails with "index (5) must be less than size
            // (5)", and a negative index is reported before the size is examined.
            if (i >= 0 && i < i2) {
                return
            }
            val message = if (i >= 0) {
                if (i2 < 0) {
                    throw IllegalArgumentException("negative size: $i2")
                }
                String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(i), Integer.valueOf(i2))
            } else {
                String.format("%s (%s) must not be negative", "index", Integer.valueOf(i))
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkNonNegative(i: Int) {
            if (i < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkPermissionAccess(context: Context, permission: String): Int {
            val myPid: Int = Process.myPid()
            val myUid: Int = Process.myUid()
            var packageName: String? = context.getPackageName()
            val checkPermission = context.checkPermission(permission, myPid, myUid)
            var i = -1
            if (checkPermission != -1) {
                val op: String? = AppOpsManagerCompat.permissionToOp(permission)
                if (op != null) {
                    // Without a package name the uid's first package is used; with none at all
                    // this returns -1.
                    if (packageName == null) {
                        val packagesForUid: Array<String>? = context.getPackageManager().getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.isEmpty()) {
                            return i
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid: Int = Process.myUid()
                    val ownPackageName: String? = context.getPackageName()
                    // The first branch runs when the package is this context's own. On SDK 29 and
                    // higher the op must be allowed both for the calling uid and for this app's
                    // own uid under opPackageName. A missing AppOpsManager counts as MODE_IGNORED,
                    // which is nonzero and so gives -2.
                    val mode: Int = if (currentUid == myUid && ObjectsCompat.equals(ownPackageName, packageName)) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            val manager = context.getSystemService(AppOpsManager::class.java)
                            var result: Int = manager?.checkOpNoThrow(op, Binder.getCallingUid(), packageName!!) ?: AppOpsManager.MODE_IGNORED
                            if (result == 0) {
                                result = manager?.checkOpNoThrow(op, myUid, context.opPackageName) ?: AppOpsManager.MODE_IGNORED
                            }
                            result
                        } else {
                            AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName!!)
                        }
                    } else {
                        // For any other package the op is noted as a proxy operation.
                        AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName!!)
                    }
                    if (mode != 0) {
                        return -2
                    }
                }
                i = 0
            }
            return i
        }

        @JvmStatic
        fun calculateViewPortRects(
            sensorRect: Rect,
            flip: Boolean,
            aspectRatio: Rational?,
            rotationDegrees: Int,
            scaleType: Int,
            layoutDirection: Int,
            surfaces: HashMap<SurfaceKey, ViewportSource>
        ): HashMap<SurfaceKey, Rect> {
            // A zero-sized sensor rect is rejected up front because later rect-to-rect mappings
            // would need to scale into it.
            checkArgumentWithMessage("Cannot compute viewport crop rects zero sized sensor rect.", sensorRect.width() > 0 && sensorRect.height() > 0)
            val sensorRectF = RectF(sensorRect)
            val sensorToSurface = HashMap<SurfaceKey, Matrix>()
            var viewPortRect = RectF(sensorRect)
            // Each surface is scaled uniformly and centered onto the sensor rect, and the viewport
            // shrinks to the intersection of every mapped surface. For example, a 1920×1080
            // surface on a 4000×3000 sensor scales by about 2.083 and maps to (0, 375, 4000,
            // 2625).
            for ((key, value) in surfaces) {
                val matrix = Matrix()
                val surfaceRect = RectF(0.0f, 0.0f, value.size.width.toFloat(), value.size.height.toFloat())
                matrix.setRectToRect(surfaceRect, sensorRectF, Matrix.ScaleToFit.CENTER)
                sensorToSurface[key] = matrix
                val mappedRect = RectF()
                matrix.mapRect(mappedRect, surfaceRect)
                viewPortRect.intersect(mappedRect)
            }
            // Swap the ratio when the target is rotated sideways
            val ratio: Rational? = if (rotationDegrees != 90 && rotationDegrees != 270) {
                Rational(aspectRatio!!.numerator, aspectRatio.denominator)
            } else if (aspectRatio == null) {
                aspectRatio
            } else {
                Rational(aspectRatio.denominator, aspectRatio.numerator)
            }
            // Scale type 3 keeps the intersected rect as it is. Types 0, 1 and 2 fit a rect with
            // the target ratio into it at the start, center or end; a 4:3 ratio centered in (0,
            // 375, 4000, 2625) gives (500, 375, 3500, 2625).
            if (scaleType != 3) {
                val matrix = Matrix()
                val ratioRect = RectF(0.0f, 0.0f, ratio!!.numerator.toFloat(), ratio.denominator.toFloat())
                when (scaleType) {
                    0 -> matrix.setRectToRect(ratioRect, viewPortRect, Matrix.ScaleToFit.START)
                    1 -> matrix.setRectToRect(ratioRect, viewPortRect, Matrix.ScaleToFit.CENTER)
                    2 -> matrix.setRectToRect(ratioRect, viewPortRect, Matrix.ScaleToFit.END)
                    else -> throw IllegalStateException("Unexpected scale type: $scaleType")
                }
                val fittedRect = RectF()
                matrix.mapRect(fittedRect, ratioRect)
                // A layoutDirection of 1 and the flip flag cancel each other when both are set.
                val mirrored = (layoutDirection == 1) xor flip
                // Apart from the identity cases, the fitted rect is reflected about the viewport's
                // center: horizontally, vertically, or both. For example, with center x 2000 a
                // fitted span of 0..3000 becomes 1000..4000, so a START or END fit lands on the
                // side that matches the rotation and mirroring.
                if ((rotationDegrees == 0 && !mirrored) || (rotationDegrees == 90 && mirrored)) {
                    viewPortRect = fittedRect
                } else if ((rotationDegrees == 0 && mirrored) || (rotationDegrees == 270 && !mirrored)) {
                    val centerX = viewPortRect.centerX()
                    val doubleCenterX = centerX + centerX
                    viewPortRect = RectF(doubleCenterX - fittedRect.right, fittedRect.top, doubleCenterX - fittedRect.left, fittedRect.bottom)
                } else if ((rotationDegrees == 90 && !mirrored) || (rotationDegrees == 180 && mirrored)) {
                    val centerY = viewPortRect.centerY()
                    val doubleCenterY = centerY + centerY
                    viewPortRect = RectF(fittedRect.left, doubleCenterY - fittedRect.bottom, fittedRect.right, doubleCenterY - fittedRect.top)
                } else {
                    // Only rotations of 0, 90, 180 and 270 are accepted; any other value throws
                    // here.
                    if (!(rotationDegrees == 180 && !mirrored) && !(rotationDegrees == 270 && mirrored)) {
                        throw IllegalArgumentException("Invalid argument: mirrored $mirrored rotation $rotationDegrees")
                    }
                    val centerY = viewPortRect.centerY()
                    val doubleCenterY = centerY + centerY
                    val flippedY = RectF(fittedRect.left, doubleCenterY - fittedRect.bottom, fittedRect.right, doubleCenterY - fittedRect.top)
                    val centerX = viewPortRect.centerX()
                    val doubleCenterX = centerX + centerX
                    viewPortRect = RectF(doubleCenterX - flippedY.right, flippedY.top, doubleCenterX - flippedY.left, flippedY.bottom)
                }
            }
            val result = HashMap<SurfaceKey, Rect>()
            val surfaceCrop = RectF()
            val inverse = Matrix()
            // Each surface's own inverse matrix maps the shared viewport back into that surface's
            // pixels and is rounded to the nearest integer; the example above returns (240, 0,
            // 1680, 1080) for the 1920×1080 surface.
            for ((key, value) in sensorToSurface) {
                value.invert(inverse)
                inverse.mapRect(surfaceCrop, viewPortRect)
                val rect = Rect()
                surfaceCrop.round(rect)
                result[key] = rect
            }
            return result
        }

        @JvmStatic
        fun resolveAttribute(context: Context, attr: Int): TypedValue? {
            val value = TypedValue()
            // References are resolved (the true argument), so a theme attribute pointing to
            // another attribute yields the final value; an unresolved attribute gives null.
            if (context.theme.resolveAttribute(attr, value, true)) {
                return value
            }
            return null
        }

        @JvmStatic
        fun resolveBoolean(context: Context, attr: Int, defaultValue: Boolean): Boolean {
            var result = defaultValue
            val value = resolveAttribute(context, attr)
            // Only a value whose type code is 18 is read, as a boolean where nonzero data means
            // true; any other type, or a missing attribute, keeps the default.
            if (value != null && value.type == 18) {
                result = value.data != 0
            }
            return result
        }

        @JvmStatic
        fun resolveRequiredAttribute(context: Context, attr: Int, componentName: String?): TypedValue {
            // A missing attribute throws with the component name and the attribute's resource
            // name, instead of returning null.
            return resolveAttribute(context, attr) ?: throw IllegalArgumentException(
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.resources.getResourceName(attr)
                )
            )
        }

        @JvmStatic
        fun getColorOrDefault(context: Context, attr: Int, defaultColor: Int): Int {
            val value = resolveAttribute(context, attr)
            // A nonzero resourceId means the attribute points at a color resource, which is loaded
            // through ContextCompat; otherwise the raw data is taken as the color. Only a missing
            // attribute falls back to defaultColor.
            val color: Int? = if (value != null) {
                val resourceId = value.resourceId
                if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
            } else {
                null
            }
            return color ?: defaultColor
        }

        @JvmStatic
        fun getColorForView(view: View, attr: Int): Int {
            val context = view.context
            // The view's canonical class name labels the error when the attribute is absent from
            // the theme, so this throws instead of returning a default.
            val value = resolveRequiredAttribute(view.context, attr, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            return if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
        }

        /**
         * Cached result of getFieldsMaskField, where null means not yet looked up; none of these
         * caches are synchronized.
         */
        @JvmField
        var locationFieldsMaskField: Field? = null
        /**
         * Cached accuracy-mask constants, each filled by its own getter on first use.
         */
        @JvmField
        var speedAccuracyMask: Int? = null
        @JvmField
        var bearingAccuracyMask: Int? = null
        @JvmField
        var verticalAccuracyMask: Int? = null
        /**
         * Cached system-feature flags filled by isSupportedDevice and never reset for the life of
         * the process.
         */
        @JvmField
        var isWatchDevice: Boolean? = null
        @JvmField
        var hasCnGoogleFeature: Boolean? = null
        @JvmField
        var reservedFlag: Boolean? = null
        @JvmField
        var spareFlag: Boolean? = null
    }
}
