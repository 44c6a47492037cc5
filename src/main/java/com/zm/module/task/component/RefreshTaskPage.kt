package com.zm.module.task.component

import android.util.Log
import app.navigation.core.router.RouteNavigator
import service.ITaskService

/**
 * 刷新任务页面
 */
internal object RefreshTaskPage : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        Log.e("ahq", "正在加载refreshTaskPage")
        (RouteNavigator.getService("/task/service") as ITaskService)
            .refreshTaskPage(false)
    }
}
