package com.zm.module.task.component

import logging.core.AppLogger

object RequestPermissionErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        AppLogger.tag("Permissions").e("requestPermission onError")
    }
}
