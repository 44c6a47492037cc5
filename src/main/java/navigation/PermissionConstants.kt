/*
 * Names the two calendar permissions and checks whether the given context holds one.
 */
package navigation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The calendar permissions the reminders need, and the check that one is held. */
object PermissionConstants {
    @JvmField
    val instance = this

    fun readCalendarPermission() = Manifest.permission.READ_CALENDAR

    fun writeCalendarPermission() = Manifest.permission.WRITE_CALENDAR

    /**
     * A null context counts as not granted.
     */
    fun isPermissionGranted(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun hasPermission(context: Context?, permission: String) = isPermissionGranted(context, permission)
}
