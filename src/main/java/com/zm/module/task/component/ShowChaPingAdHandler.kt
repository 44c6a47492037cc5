/*
 * Requests the ad named by the page, then calls the page's JavaScript handler named in "callBack"
 * when the ad is clicked or fails. The fragment and container come from the owning screen, and the
 * web view carries the callback into the page. The "1" reply only confirms that the request
 * started; the later callBack call carries the outcome.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.Logger
import com.zm.lib_ad.AdManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class ShowChaPingAdHandler(
    private val fragment: Fragment,
    private val group: ViewGroup,
    private val view: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // When ads are blocked, the page gets "0" at once and nothing is requested.
            if (AdManager.isBlocked()) {
                return response.onResult("0")
            }
            val jsonObject = JSONObject(data.toString())
            // Both keys are required: getString throws if either is missing, which ends in "0".
            val callBack = jsonObject.getString("callBack")
            val adName = jsonObject.getString("chaPingAdName")
            Logger.log2.tag(WVJBWebViewHelper.TAG)
                .log("showChaPingAd=====jsonObject=${jsonObject}")
            AdManager.requestAdWithRequestCallback(
                fragment,
                adName,
                group,
                object : AdManager.AdCallback() {

                    override fun onAdError() {
                        super.onAdError()
                        // Failures call back only for ad names that WVJBWebViewHelper treats as
                        // in-activity types, so any other failure leaves the page without a
                        // callback.
                        if (WVJBWebViewHelper.isInActivityAdType(adName)) {
                            Logger.log2.tag(WVJBWebViewHelper.TAG)
                                .log("showChaPingAd=====onNoAD")
                            view.callHandler(callBack)
                        }
                    }

                    override fun onAdClick() {
                        super.onAdClick()
                        Logger.log2.tag(WVJBWebViewHelper.TAG)
                            .log("showChaPingAd=====onAdClose")
                        view.callHandler(callBack)
                    }
                },
                object : AdManager.AdRequestCallback() {

                    override fun onFailed() {
                        super.onFailed()
                        if (WVJBWebViewHelper.isInActivityAdType(adName)) {
                            Logger.log2.tag(WVJBWebViewHelper.TAG)
                                .log("showChaPingAd=====onNoAD apply1")
                            view.callHandler(callBack)
                        }
                    }
                })
            response.onResult("1")
        } catch (throwable: Throwable) {
            Logger.log2.tag("showChaPingAd").error("Throwable=${throwable.printStackTrace()}")
            response.onResult("0")
        }
    }
}
