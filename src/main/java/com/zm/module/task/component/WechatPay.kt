/*
 * Bridge handler that only writes a log entry when called and reads nothing from params.
 */
package com.zm.module.task.component

import android.util.Log
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 微信支付
 */
internal object WechatPay : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加载微信支付")
    }
}
