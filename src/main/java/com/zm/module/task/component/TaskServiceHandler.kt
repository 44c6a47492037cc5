/*
 * Bridge handler that ignores the payload, looks up the ITaskService at route /task/service and
 * calls start(false) on it, without ever answering the callback.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator

import service.ITaskService

import wendu.webviewjavascriptbridge.WVJBWebView

object TaskServiceHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        (RouteNavigator.getService("/task/service") as ITaskService).start(false)
    }
}
