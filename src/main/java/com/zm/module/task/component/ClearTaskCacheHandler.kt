/*
 * Bridge handler that clears the route navigator's cache; it never invokes the callback, so the
 * page gets no answer.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator
import wendu.webviewjavascriptbridge.WVJBWebView

object ClearTaskCacheHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        RouteNavigator.instance.clearCache()
    }
}
