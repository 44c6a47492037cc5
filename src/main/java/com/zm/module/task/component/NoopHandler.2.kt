package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

object NoopHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
