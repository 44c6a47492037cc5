/*
 * Bridge handler that logs the call and navigates back through RouteNavigator, ignoring the
 * payload.
 */
package com.zm.module.task.component

import app.util.Logger

import core.common.base.router.RouteNavigator

import wendu.webviewjavascriptbridge.WVJBWebView

/** webview页面使用路由返回到native */
object GoBackHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Logger.tag("Tag270").log("goBack")
        // The callback is never invoked, so the page gets no result.
        RouteNavigator.back()
    }
}
