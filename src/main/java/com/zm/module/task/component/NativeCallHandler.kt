package com.zm.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONException
import wendu.webviewjavascriptbridge.WVJBWebView

class NativeCallHandler(private val fragment: Fragment, private val webView: WVJBWebView?) : WVJBWebView.k_2<Any, Any> {
    @Throws(JSONException::class)
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        GameWVJBWebViewHelper.handleNativeCall(fragment, data.toString(), callback, webView)
    }
}
