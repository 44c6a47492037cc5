/*
 * Looks up the task service by route and calls refresh(false); the page gets no answer, and a
 * failed cast to ITaskService throws out of the handler.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator
import service.ITaskService
import wendu.webviewjavascriptbridge.WVJBWebView

object TaskServiceRefreshHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val taskService = RouteNavigator.instance.getService("/task/service") as ITaskService
        taskService.refresh(false)
    }
}
