/*
 * Bridge handler that forwards the page's payload as a string to WVJBWebViewHelper.showDialog,
 * along with the fragment, callback and web view, and does not answer the callback itself.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment

import wendu.webviewjavascriptbridge.WVJBWebView

class ExchangeDialogHandler(
    private val fragment: Fragment,
    private val mWebView: WVJBWebView
) : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // A null payload is answered with "0" at once, and no dialog is shown.
        if (data == null) return callback.onResult("0")
        WVJBWebViewHelper.showDialog(
            fragment,
            data.toString(),
            callback,
            mWebView
        )
    }

}
