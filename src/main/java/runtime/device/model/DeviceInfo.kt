package runtime.device.model

import android.content.Context

/** Facts about this install on this device. */
object DeviceInfo {
    /** When the app was first installed here (ms since epoch), or null if unknown. */
    @JvmStatic
    fun getCreateTime(context: Context): String? = try {
        // A time of 0 or less counts as unknown. Lookup failures also give null.
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.takeIf { it > 0 }?.toString()
    } catch (e: Exception) {
        null
    }
}
