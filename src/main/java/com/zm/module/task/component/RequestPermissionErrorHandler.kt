/*
 * Permission request error callback that logs a fixed message under the Permissions tag and does
 * not use the throwable.
 */
package com.zm.module.task.component

import app.util.Logger as AppLogger

object RequestPermissionErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        AppLogger.tag("Permissions").e("requestPermission onError")
    }
}
