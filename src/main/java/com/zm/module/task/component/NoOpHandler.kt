/*
 * Two placeholder bridge handlers: one drops every call without answering, the other answers every
 * call with "1".
 */
package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

object NoOpHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // 不做任何处理
    }
}

/**
 * Lets the page's callback resolve with success even though no work is done.
 */
object AcknowledgeOnlyHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
