// The AppOpsManagerCompat pieces CoroutineDelays.checkPermissionAccess calls, handing on to
// androidx.core and the framework's AppOpsManager.
package app.compat

import android.app.AppOpsManager
import android.content.Context
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.util.ObjectsCompat

object IPermissionApi {
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = ObjectsCompat.equals(a, b)
}

object PermissionAccessIds {
    @JvmStatic
    fun permissionToOp(permission: String): String? = AppOpsManagerCompat.permissionToOp(permission)

    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? = ContextCompat.getSystemService(context, serviceClass)

    @JvmStatic
    fun noteProxyOpNoThrow(manager: AppOpsManager?, op: String, packageName: String?): Int = manager!!.noteProxyOpNoThrow(op, packageName!!)
}

object PermissionServiceApi29Impl {
    @JvmStatic
    fun getAppOpsManager(context: Context): AppOpsManager? = context.getSystemService(AppOpsManager::class.java)

    /** No manager reads as MODE_IGNORED, as in AppOpsManagerCompat. */
    @JvmStatic
    fun checkOpNoThrow(manager: AppOpsManager?, op: String, uid: Int, packageName: String?): Int =
        manager?.checkOpNoThrow(op, uid, packageName!!) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic
    fun getOpPackageName(context: Context): String = context.opPackageName
}
