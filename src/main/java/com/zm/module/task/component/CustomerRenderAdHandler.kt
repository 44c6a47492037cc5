/*
 * Forwards a bridge request to WVJBWebViewHelper.showCustomerRender with the payload as a string
 * and the container group, leaving any reply to JS to that helper.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.Logger
import wendu.webviewjavascriptbridge.WVJBWebView

class CustomerRenderAdHandler(private val fragment: Fragment, private val webView: WVJBWebView,  private val group: ViewGroup): WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        Logger.withTag(WVJBWebViewHelper.TAG).log("==========showCustomerRenderAdDialog==enter")
        try {
            // A Throwable from the helper is caught with no reply sent from here.
            WVJBWebViewHelper.showCustomerRender(fragment, data.toString(), jsResultCallback, webView, group)
        } catch (e: Throwable) {
        }
    }
}
