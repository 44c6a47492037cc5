package com.zm.module.task.component

import common.lib.base.router.RouteNavigator
import wendu.webviewjavascriptbridge.WVJBWebView

object ClearTaskCacheHandler : WVJBWebView.k_2<Any, Any> {
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        val navigator = RouteNavigator.instance
        navigator.clearCache()
    }
}
