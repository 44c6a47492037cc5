package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager

class GuessAdDialogHandler<T, R>(private val fragment: Fragment, private val group: ViewGroup, private val webView: ZmX5WebView): ZmX5WebView.BridgeHandler<Any, Any>{
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        Log.e("ahq", "正在加载竞猜弹窗")

        try {
            if (AdManager.isBlocked()) {
                return
            }

            ToastUtils.show("正在加载视频")
            AdManager.requestAd(fragment, "in_jingcai_video2", group, object : AdManager.AdCallback() {
                override fun onAdSkip() {
                    super.onAdSkip()
                    webView.callJs("guessAdCallback")
                }
            })
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            jsResultCallback.onResult("0")
        }
    }
}
