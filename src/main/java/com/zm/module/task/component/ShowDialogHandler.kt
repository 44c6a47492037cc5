/*
 * Passes the page's raw data as a string, with the fragment, callback and web view, to
 * WVJBWebViewHelper.showDialog, which receives the callback, so any answer comes from there.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONException
import wendu.webviewjavascriptbridge.WVJBWebView

class ShowDialogHandler(private val fragment: Fragment, private val webView: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
    @Throws(JSONException::class)
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.showDialog(fragment, data.toString(), callback, webView)
    }
}
