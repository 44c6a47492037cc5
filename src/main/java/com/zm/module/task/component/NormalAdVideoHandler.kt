/*
 * Plays an ad video for a page request and calls the page's JS handler depending on how the ad
 * ends. It replies "1" once the request is issued, and "0" when ads are blocked or the payload is
 * bad. The payload gives the handler name callBack, the slot video_pos and an optional
 * isCloseCallBack. That flag is captured and changed by the anonymous callbacks, and it decides
 * whether the page is notified at skip time or only on a later click. onLoaded also dismisses
 * WVJBWebViewHelper.customerRenderDialog once a real ad view arrives.
 */
package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import support.common.ad.AdViewManager
import app.util.Logger
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class NormalAdVideoHandler(private val fragment: Fragment, private val group: ViewGroup, private val webView: WVJBWebView): WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {

        try {
            Logger.withTag("WVJBWebViewHelper").log("showNormalAdVideo")
            if (AdManager.isBlocked()) {
                return jsResultCallback.onResult("0")
            }
            val jsonObject = JSONObject(data.toString())
            val callBack = jsonObject.getString("callBack")
            val adName = jsonObject.getString("video_pos")
            // -1 means the payload had no flag; any present value switches the callbacks into
            // deferred mode.
            var isCloseCallBack = -1
            if (jsonObject.has("isCloseCallBack")) {
                isCloseCallBack = jsonObject.getInt("isCloseCallBack")
            }
            Logger.withTag("WVJBWebViewHelper").log("showNormalAdVideo jsonObject=$jsonObject")
            ToastUtils.show("正在加载视频")

            AdManager.requestAdWithRequestCallback(fragment, adName, group, object : AdManager.AdCallback() {
                override fun onAdClick() {
                    super.onAdClick()
                    Logger.withTag("WVJBWebViewHelper").log("onAdClose callBack=" + callBack + ",isCloseCallBack=" + isCloseCallBack);
                    // Fires when the payload sent 100 or a prior skip set it. Example: flag 0,
                    // then a skip sets 100, then a click calls callBack.
                    if (isCloseCallBack == 100) {
                        webView.callHandler(callBack)
                    }
                }

                override fun onAdSkip() {
                    super.onAdSkip()
                    Logger.withTag("WVJBWebViewHelper").log("onReward callBack=" + callBack + ",isCloseCallBack=" + isCloseCallBack);
                    // Without a flag, a skip notifies the page immediately. With one, it only arms
                    // the flag so that the following click notifies instead.
                    if (isCloseCallBack == -1) {
                        webView.callHandler(callBack)
                    } else {
                        isCloseCallBack = 100
                    }
                }

                override fun onAdError() {
                    super.onAdError()

                    Logger.withTag("WVJBWebViewHelper").log("onNoAD callBack=$callBack,isCloseCallBack=$isCloseCallBack")
                    // Errors notify only in deferred mode, and only for ad names that
                    // isInActivityAdType accepts.
                    if (isCloseCallBack != -1 && WVJBWebViewHelper.isInActivityAdType(adName)) {
                        webView.callHandler(callBack)
                    }
                }

            }, object : AdManager.AdRequestCallback() {
                override fun onFailed() {
                    super.onFailed()
                    Logger.withTag("WVJBWebViewHelper").log("onNoAD callBack=$callBack,isCloseCallBack=$isCloseCallBack")
                    if (isCloseCallBack != -1 && WVJBWebViewHelper.isInActivityAdType(adName)) {
                        webView.callHandler(callBack)
                    }
                }

                override fun onLoaded(viewManager: AdViewManager?) {
                    super.onLoaded(viewManager)
                    // The dialog is dismissed only when an actual ad view loaded and the dialog is
                    // currently added. dismissAllowingStateLoss avoids failing if the fragment
                    // state is already saved.
                    if (viewManager?.adView() != null) {
                        if (WVJBWebViewHelper.customerRenderDialog.isAdded) {
                            WVJBWebViewHelper.customerRenderDialog.dismissAllowingStateLoss()
                        }
                    }
                }
            })

            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            Logger.withTag("showNormalAdVideo").apply {
                e.printStackTrace()
                error("Throwable=$e")
            }
            jsResultCallback.onResult("0")
        }
    }
}
