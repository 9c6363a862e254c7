// The licence screen's jobs in the forms their callers use: LicenseButtonClickListener launches
// LicenseCheckJob and StartTrialJob as coroutine bodies; licenseCheckJob and RemoveLicenseTask call
// licenseCheckTask and forgetLicense as functions, which run LicenseCheckTask and ForgetLicenseCall.
package app.ui.updates

import app.dashboard.DeviceInfo
import app.dashboard.LicenseCheckResult
import com.norvomex.app.ui.LicenseActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Activates the typed key: runs [licenseCheckJob] (the continuation argument is the launch's own). */
class LicenseCheckJob(private val activity: LicenseActivity, private val key: String, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; the check runs in the coroutine that invokes this job.
     */
    override suspend fun invoke(scope: CoroutineScope) = licenseCheckJob(activity, key)
}

/** Starts a free trial: runs [checkLicenseStatus]. */
class StartTrialJob(private val activity: LicenseActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * This also ignores the scope, and checkLicenseStatus runs in the invoking coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.checkLicenseStatus()
}

/**
 * This is an unchecked cast, so LicenseCheckTask must really yield a LicenseCheckResult.
 * coroutineScope returns only after the task's children finish.
 */
@Suppress("UNCHECKED_CAST")
suspend fun licenseCheckTask(activity: LicenseActivity, key: String): LicenseCheckResult =
    coroutineScope(LicenseCheckTask(activity, key, null) as suspend CoroutineScope.() -> LicenseCheckResult)

/**
 * This works like licenseCheckTask, and the Boolean is ForgetLicenseCall's result once its
 * children finish.
 */
@Suppress("UNCHECKED_CAST")
suspend fun forgetLicense(activity: LicenseActivity, key: String, deviceInfo: DeviceInfo): Boolean =
    coroutineScope(ForgetLicenseCall(activity, key, deviceInfo, null) as suspend CoroutineScope.() -> Boolean)
