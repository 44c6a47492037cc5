package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager

/**
 * 看广告视频
 */
internal class ShowSignInVideoAd(
    private val fragment: Fragment,
    private val adLayout: ViewGroup,
    private val view: ZmX5WebView
) : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        try {
            if (AdManager.isBlocked()) return
            Log.e("ahq", "正在加载签到signInVideoAd")
            ToastUtils.show("正在加载视频")
            AdManager.requestAd(
                fragment, "in_task_video2", adLayout,
                object : AdManager.AdCallback() {
                    override fun onAdSkip() {
                        super.onAdSkip()
                        view.callJs("signInVideoAdCallback")
                    }
                }
            )
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
