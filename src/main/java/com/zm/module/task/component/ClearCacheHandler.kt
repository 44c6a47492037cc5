/*
 * Clears the app cache through CacheManager whenever the page invokes this handler, ignoring the
 * data passed in.
 */
package com.zm.module.task.component

import cache.CacheManager
import wendu.webviewjavascriptbridge.WVJBWebView

object ClearCacheHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, response: WVJBWebView.WVJBResponseCallback<Any>) {
        CacheManager.clear()
    }
}
