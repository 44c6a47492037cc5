/*
 * Bridge handler that ignores its params, looks up the service at "/task/service" through
 * RouteNavigator and calls refresh(false) on it as an ITaskService.
 */
package com.zm.module.task.component

import android.util.Log
import core.common.base.router.RouteNavigator
import service.ITaskService
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 刷新任务页面
 */
internal object RefreshTaskPage : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加载refreshTaskPage")
        (RouteNavigator.getService("/task/service") as ITaskService)
            .refresh(false)
    }
}
