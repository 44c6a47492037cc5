/*
 * Plays the fixed ad slot in_jingcai_video2 when the page asks. It replies "1" once the request is
 * issued and "0" when ads are blocked or something throws. When the ad reports a skip, it calls
 * the JS handler guessAdCallback on the web view.
 */
package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import wendu.webviewjavascriptbridge.WVJBWebView

class GuessAdDialogHandler(private val fragment: Fragment, private val group: ViewGroup, private val webView: WVJBWebView): WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        Log.e("ahq", "正在加载竞猜弹窗")

        try {
            // Checked first, so a blocked state answers "0" without showing the loading toast.
            if (AdManager.isBlocked()) {
                return jsResultCallback.onResult("0")
            }

            ToastUtils.show("正在加载视频")
            AdManager.requestAd(fragment, "in_jingcai_video2", group, object : AdManager.AdCallback() {
                // Only a skip notifies the page; clicks, errors and load failures produce no JS
                // callback.
                override fun onAdSkip() {
                    super.onAdSkip()
                    webView.callHandler("guessAdCallback")
                }
            })
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            jsResultCallback.onResult("0")
        }
    }
}
