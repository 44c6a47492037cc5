/*
 * Handles a JavaScript bridge request to show the ad named in the payload. It replies "1" as soon
 * as the ad request is issued, and "0" when ads are blocked or the payload cannot be read. The
 * payload's callBack field names a JS handler. The ad callbacks later invoke that handler on the
 * web view: on a click, or on an error or load failure when WVJBWebViewHelper.isInActivityAdType
 * accepts the ad name.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.lib_ad.AdManager
import app.util.Logger
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class ChaPingAdHandler(private val fragment: Fragment, private val group: ViewGroup, private val webView: WVJBWebView): WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // Checked before parsing, so a blocked state answers "0" even for a malformed payload.
            if (AdManager.isBlocked()) {
                return jsResultCallback.onResult("0")
            }
            val jsonObject = JSONObject(data.toString())
            // getString throws when a key is missing, so both callBack and chaPingAdName are
            // required; the catch below then answers "0".
            val callBack = jsonObject.getString("callBack")
            val adName = jsonObject.getString("chaPingAdName")
            Logger.withTag(WVJBWebViewHelper.TAG).log("showChaPingAd=====jsonObject=$jsonObject")
            // The reply to JS does not wait for the ad, so "1" only means the request was started.
            AdManager.requestAdWithRequestCallback(fragment, adName, group, object : AdManager.AdCallback() {
                override fun onAdClick() {
                    super.onAdClick()
                    Logger.withTag(WVJBWebViewHelper.TAG).log("showChaPingAd=====onAdClose")
                    webView.callHandler(callBack)
                }
                override fun onAdError() {
                    super.onAdError()
                    // Errors notify the page only for ad names the helper accepts; for any other
                    // name the page gets no callback.
                    if (WVJBWebViewHelper.isInActivityAdType(adName)) {
                        Logger.withTag(WVJBWebViewHelper.TAG).log("showChaPingAd=====onNoAD")
                        webView.callHandler(callBack)
                    }
                }
            }, object : AdManager.AdRequestCallback() {
                override fun onFailed() {
                    super.onFailed()
                    if (WVJBWebViewHelper.isInActivityAdType(adName)) {
                        Logger.withTag(WVJBWebViewHelper.TAG).log("showChaPingAd=====onNoAD apply")
                        webView.callHandler(callBack)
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
