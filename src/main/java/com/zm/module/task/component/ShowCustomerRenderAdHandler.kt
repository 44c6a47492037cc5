/*
 * Hands the raw call data, the reply callback, the web view and the container to
 * WVJBWebViewHelper.showCustomerRender, which answers the page; this handler replies "0" itself
 * only if that call throws.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.Logger
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * The web view comes before the container here, the reverse of the other ad handlers'
 * constructors.
 */
class ShowCustomerRenderAdHandler(
    private val fragment: Fragment,
    private val view: WVJBWebView,
    private val group: ViewGroup
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        Logger.log2.tag(WVJBWebViewHelper.TAG)
            .log("==========showCustomerRenderAdDialog==enter")
        try {
            WVJBWebViewHelper.showCustomerRender(fragment, data.toString(), response, view, group)
        } catch (throwable: Throwable) {
            response.onResult("0")
        }
    }
}
