package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment

class CoinDialogHandler<T, R>(private val fragment: Fragment, private val webView: ZmX5WebView): ZmX5WebView.BridgeHandler<Any, Any>{
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        Log.e("ahq", "正在加载showDialog 金币弹窗")
        ZmX5WebViewHelper.callShowExchangeDialog(fragment, data.toString(), jsResultCallback, webView)
    }
}
