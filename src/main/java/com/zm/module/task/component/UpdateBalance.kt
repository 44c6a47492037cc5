/*
 * Bridge handler whose only effect, when called, is writing a log entry; params are not read.
 */
package com.zm.module.task.component

import android.util.Log
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 修改余额
 */
internal object UpdateBalance : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加载updateBalance")
    }
}
