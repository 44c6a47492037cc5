package com.zm.module.task.component

import android.util.Log

/**
 * 修改余额
 */
internal object UpdateBalance : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        Log.e("ahq", "正在加载updateBalance")
    }
}
