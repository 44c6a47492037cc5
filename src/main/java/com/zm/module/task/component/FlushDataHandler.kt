/*
 * Bridge handler that calls DataFlusher.flush when the page asks and ignores the payload.
 */
package com.zm.module.task.component

import data.DataFlusher
import wendu.webviewjavascriptbridge.WVJBWebView

object FlushDataHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        DataFlusher.flush()
    }
}
