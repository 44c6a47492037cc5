package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment

class NewbieTaskDialogHandler<T, R>(private val fragment: Fragment): ZmX5WebView.BridgeHandler<Any, Any>{
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        try {
            Log.e("ahq", "正在加载新人任务弹窗")
            ZmX5WebViewHelper.callShowNewUserDialog(fragment)
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            jsResultCallback.onResult("0")
        }
    }
}
