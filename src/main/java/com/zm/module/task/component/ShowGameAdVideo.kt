/*
 * Bridge handler that plays the "in_game_video" ad in adLayout. If ads are blocked it answers "0"
 * at once. Otherwise it reads the optional "type", shows a loading toast, requests the ad and
 * answers "1" without waiting. The page hears about the ad only later, through onAdSkip.
 */
package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 看广告视频
 * @param fragment 展示广告的 Fragment
 * @param adLayout 广告展示容器
 * @param view     广告回调时通知的 X5 网页视图，type 为 1 时回调复活，否则回调体力
 */
internal class ShowGameAdVideo(
    private val fragment: Fragment,
    private val adLayout: ViewGroup,
    private val view: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加showGameAdVedio")
        try {
            if (AdManager.isBlocked()) return callback.onResult("0")
            val json = JSONObject(params.toString())
            // type stays 0 when absent and is captured by the callback: {"type":1} later calls
            // gameReviveCallback, while {} or {"type":2} calls gameSpiritCallback.
            var type = 0
            if (json.has("type")) {
                type = json.getInt("type")
            }
            ToastUtils.show("正在加载视频")
            AdManager.requestAd(
                fragment, "in_game_video", adLayout,
                object : AdManager.AdCallback() {
                    override fun onAdSkip() {
                        super.onAdSkip()
                        if (type == 1) {
                            view.callHandler("gameReviveCallback")
                        } else {
                            view.callHandler("gameSpiritCallback")
                        }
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
