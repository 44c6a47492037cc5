package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty

class ReservedAdDialogHandler<T, R>(private val fragment: Fragment, private val lazy: Lazy<GameViewModel>, private val property: KProperty<*>, private val webView: ZmX5WebView): ZmX5WebView.BridgeHandler<Any, Any>{
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        try {
            Log.e("ahq", "正在加载预留广告弹窗")
            ZmX5WebViewHelper.callShowNormalAdDialog(fragment, data.toString(), lazy.value, jsResultCallback, webView)
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            jsResultCallback.onResult("0")
        }
    }
}
