/*
 * Answers every bridge call with "1" and ignores its data; the catch sends "0" only if delivering
 * that first reply throws.
 */
package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

object AcknowledgeHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            response.onResult("1")
        } catch (throwable: Throwable) {
            response.onResult("0")
        }
    }
}
