package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import lib.common.base.log.Logger

class CustomerRenderAdHandler<T, R>(private val fragment: Fragment, private val webView: ZmX5WebView,  private val group: ViewGroup): ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        Logger.withTag(ZmX5WebViewHelper.getTag()).log("==========showCustomerRenderAdDialog==enter")
        try {
            ZmX5WebViewHelper.callShowCustomerRenderDialog(fragment, data.toString(), jsResultCallback, webView, group)
        } catch (e: Throwable) {
        }
    }
}
