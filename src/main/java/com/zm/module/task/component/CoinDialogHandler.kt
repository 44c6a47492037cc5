/*
 * Forwards a coin-dialog bridge request to WVJBWebViewHelper.showDialog with the raw payload
 * string, the response callback and the web view, so that helper decides what JS receives.
 */
package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

class CoinDialogHandler(private val fragment: Fragment, private val webView: WVJBWebView): WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        Log.e("ahq", "正在加载showDialog 金币弹窗")
        WVJBWebViewHelper.showDialog(fragment, data.toString(), jsResultCallback, webView)
    }
}
