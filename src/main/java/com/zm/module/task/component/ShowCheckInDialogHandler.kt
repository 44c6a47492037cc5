/*
 * Bridge handler that shows WVJBWebViewHelper's check-in dialog on the held web view with argument
 * 1, ignoring the payload.
 */
package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

class ShowCheckInDialogHandler(private val view: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.showCheckInDialog(view, 1)
    }
}
