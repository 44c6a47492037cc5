package com.zm.module.task.component

import app.util.Logger as AppLogger

/** Logs errors from the permission request. */
object PermissionErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Only a fixed message is logged; the error itself is dropped.
        AppLogger.tag("Permissions").e("requestPermission onError")
    }
}
