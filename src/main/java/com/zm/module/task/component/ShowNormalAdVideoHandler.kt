/*
 * Plays the video ad at "video_pos" and calls the page's JavaScript handler named in "callBack". A
 * local isCloseCallBack flag, captured by both callback objects and fresh on each call, decides
 * whether that call happens at onAdSkip or later at onAdClick. A load with a real ad view closes
 * the custom-render dialog held by WVJBWebViewHelper. The "1" reply is sent as soon as the request
 * starts.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.Logger
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import support.common.ad.AdViewManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class ShowNormalAdVideoHandler(
    private val fragment: Fragment,
    private val group: ViewGroup,
    private val view: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            Logger.log2.tag("WVJBWebViewHelper").log("showNormalAdVideo")
            if (AdManager.isBlocked()) {
                return response.onResult("0")
            }
            val jsonObject = JSONObject(data.toString())
            val callBack = jsonObject.getString("callBack")
            // callBack and video_pos are mandatory, and a missing one throws and ends in "0";
            // isCloseCallBack is optional.
            val videoPos = jsonObject.getString("video_pos")
            // -1: the page is called back on reward; otherwise only on close after a reward (marked as 100)
            var isCloseCallBack = -1
            if (jsonObject.has("isCloseCallBack")) {
                isCloseCallBack = jsonObject.getInt("isCloseCallBack")
            }
            Logger.log2.tag("WVJBWebViewHelper")
                .log("showNormalAdVideo jsonObject=$jsonObject")
            // The toast appears before the request, so it shows even when the request fails at
            // once.
            ToastUtils.show("正在加载视频")
            AdManager.requestAdWithRequestCallback(
                fragment,
                videoPos,
                group,
                object : AdManager.AdCallback() {

                    override fun onAdError() {
                        super.onAdError()
                        Logger.log2.tag("WVJBWebViewHelper")
                            .log("onNoAD callBack=$callBack,isCloseCallBack=$isCloseCallBack")
                        // Error paths call back only when the page set a value other than -1 and
                        // the position is an in-activity ad type, so with the default a failed
                        // video produces no callback.
                        if (isCloseCallBack != -1
                            && WVJBWebViewHelper.isInActivityAdType(
                                videoPos
                            )
                        ) {
                            view.callHandler(callBack)
                        }
                    }

                    override fun onAdClick() {
                        super.onAdClick()
                        Logger.log2.tag("WVJBWebViewHelper")
                            .log("onAdClose callBack=$callBack,isCloseCallBack=$isCloseCallBack")
                        // Worked case: the page sends isCloseCallBack=1, onAdSkip turns it into
                        // 100, and this call then reaches the page. A page that sends 100 itself
                        // is called back here even without onAdSkip.
                        if (isCloseCallBack == 100) {
                            view.callHandler(callBack)
                        }
                    }


                    override fun onAdSkip() {
                        super.onAdSkip()
                        Logger.log2.tag("WVJBWebViewHelper")
                            .log("onReward callBack=$callBack,isCloseCallBack=$isCloseCallBack")
                        // With the default -1, the page is called back right here, and onAdClick
                        // later does nothing because the value never becomes 100.
                        if (isCloseCallBack == -1) {
                            view.callHandler(callBack)
                        } else {
                            isCloseCallBack = 100
                        }
                    }
                },
                object : AdManager.AdRequestCallback() {

                    override fun onFailed() {
                        super.onFailed()
                        Logger.log2.tag("WVJBWebViewHelper")
                            .log("onNoAD callBack=$callBack,isCloseCallBack=$isCloseCallBack")
                        // Same rule as onAdError, so request failures and ad errors behave alike.
                        if (isCloseCallBack != -1
                            && WVJBWebViewHelper.isInActivityAdType(
                                videoPos
                            )
                        ) {
                            view.callHandler(callBack)
                        }
                    }

                    override fun onLoaded(adViewManager: AdViewManager?) {
                        super.onLoaded(adViewManager)
                        // Only a manager with a real ad view closes the dialog, and only while it
                        // is added, so a dialog that is not shown is left alone.
                        if (adViewManager != null) {
                            if (adViewManager.adView() != null) {
                                if (WVJBWebViewHelper.customerRenderDialog.isAdded) {
                                    WVJBWebViewHelper.customerRenderDialog
                                        .dismissAllowingStateLoss()
                                }
                            }
                        }
                    }
                })
            response.onResult("1")
        } catch (throwable: Throwable) {
            Logger.log2.tag("showNormalAdVideo").error("Throwable=${throwable.printStackTrace()}")
            response.onResult("0")
        }
    }
}
