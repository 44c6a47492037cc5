package com.android.sdk.ent

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the launch permissions: each missing one is explained first, then requested; the
 * launch goes on once the user has answered, granted or not.
 */
object LauncherPermission {
    /**
     * Results with any other request code are ignored.
     */
    const val REQUEST_CODE = 0x1a0

    /**
     * One request at a time: a second request before the answer replaces the first one's callback.
     */
    private var pending: (() -> Unit)? = null

    @JvmStatic
    fun request(activity: Activity, permissions: List<PermissionEntity>, onDone: () -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it.permission) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onDone()
            return
        }
        pending = onDone
        AlertDialog.Builder(activity)
            .setTitle(missing.first().title)
            .setMessage(missing.joinToString("\n") { it.desc })
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, missing.map { it.permission }.toTypedArray(), REQUEST_CODE)
            }
            .show()
    }

    /** Forwarded from the activity's onRequestPermissionsResult. */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int) {
        if (requestCode != REQUEST_CODE) return
        // Cleared before running, so a repeated result can't run onDone twice.
        val next = pending
        pending = null
        next?.invoke()
    }
}
