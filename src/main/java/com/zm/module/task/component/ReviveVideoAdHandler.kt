/*
 * Starts the in-game video ad and, when the ad library reports a skip, calls back into the page:
 * type 1 selects gameReviveCallback, any other type gameSpiritCallback. The immediate answer is
 * "1" once the request is made, or "0" if ads are blocked or setup throws.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class ReviveVideoAdHandler(private val fragment: Fragment, private val container: ViewGroup, private val webView: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            if (AdManager.isBlocked()) {
                return callback.onResult("0")
            }
            val json = JSONObject(data.toString())
            // type defaults to 0 when the field is absent, which leads to gameSpiritCallback.
            var type = 0
            if (json.has("type")) {
                type = json.getInt("type")
            }

            ToastUtils.show("正在加载视频")

            AdManager.requestAd(fragment, "in_game_video", container, object : AdManager.AdCallback() {
                override fun onAdSkip() {
                    super.onAdSkip()
                    if (type == 1){
                        webView.callHandler("gameReviveCallback")
                    }else{
                        webView.callHandler("gameSpiritCallback")
                    }
                }
            })

            // "1" only confirms the request was made; the ad outcome reaches the page later
            // through callHandler.
            callback.onResult("1")
        } catch (ex: Throwable) {
            ex.printStackTrace()
            callback.onResult("0")
        }
    }
}
