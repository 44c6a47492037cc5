package com.zm.module.task.component

import common.lib.base.router.RouteNavigator
import service.ITaskService
import wendu.webviewjavascriptbridge.WVJBWebView

object TaskServiceRefreshHandler : WVJBWebView.k_2<Any, Any> {
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        val taskService = RouteNavigator.instance.getService("/task/service") as ITaskService
        taskService.refreshTasks(false)
    }
}
