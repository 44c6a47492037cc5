package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.lib_ad.AdManager
import lib.common.base.log.Logger
import org.json.JSONObject

class ChaPingAdHandler<T, R>(private val fragment: Fragment, private val group: ViewGroup, private val webView: ZmX5WebView): ZmX5WebView.BridgeHandler<Any, Any>{
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        try {
            if (AdManager.isBlocked()) {
                return
            }
            val jsonObject = JSONObject(data.toString())
            val callBack = jsonObject.getString("callBack")
            val adName = jsonObject.getString("chaPingAdName")
            Logger.withTag(ZmX5WebViewHelper.getTag()).log("showChaPingAd=====jsonObject=$jsonObject")
            AdManager.requestAdWithRequestCallback(fragment, adName, group, object : AdManager.AdCallback() {
                override fun onAdClick() {
                    super.onAdClick()
                    Logger.withTag(ZmX5WebViewHelper.getTag()).log("showChaPingAd=====onAdClose")
                    webView.callJs(callBack)
                }
                override fun onAdError() {
                    super.onAdError()
                    if (ZmX5WebViewHelper.checkInActivityAdType(adName)) {
                        Logger.withTag(ZmX5WebViewHelper.getTag()).log("showChaPingAd=====onNoAD")
                        webView.callJs(callBack)
                    }
                }
            }, object : AdManager.AdRequestCallback() {
                override fun onFailed() {
                    super.onFailed()
                    if (ZmX5WebViewHelper.checkInActivityAdType(adName)) {
                        Logger.withTag(ZmX5WebViewHelper.getTag()).log("showChaPingAd=====onNoAD apply")
                        webView.callJs(callBack)
                    }
                }
            })

            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            Logger.withTag("showChaPingAd").apply {
                e.printStackTrace()
                error("Throwable=$e")
            }
            jsResultCallback.onResult("0")
        }
    }
}
