package com.zm.module.task.component

import android.util.Log

/**
 * 微信支付
 */
internal object WechatPay : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        Log.e("ahq", "正在加载微信支付")
    }
}
