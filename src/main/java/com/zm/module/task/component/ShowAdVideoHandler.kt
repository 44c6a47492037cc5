/*
 * Bridge handler that requests a video ad at the page-given "video_pos" into layout_ad and reports
 * to the page's "callBack" handler. It does so once on onAdSkip, and again with transId if the ad
 * is then clicked.
 */
package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import app.util.Logger
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class ShowAdVideoHandler(
    private val fragment: Fragment,
    private val layout_ad: ViewGroup,
    private val view: WVJBWebView?
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            if (AdManager.isBlocked()) {
                return wvjbResponseCallback.onResult("0")
            }
            Logger.tag("dev").info( "showNormalAdVideo")

            // Bit flags shared by both callbacks of this one request: onAdSkip sets 1 and
            // onAdClick sets 2.
            var flags = 0
            val jsonObject = JSONObject(s.toString())
            // All three keys are required, so a missing one throws and the reply is "0" before any
            // ad is requested.
            val callBack = jsonObject.getString("callBack")
            val videoPos = jsonObject.getString("video_pos")
            val transId = jsonObject.getInt("transId")

            ToastUtils.show("正在加载视频")
            AdManager.requestAd(fragment, videoPos, layout_ad, object : AdManager.AdCallback() {
                override fun onAdClick() {
                    super.onAdClick()
                    flags = flags.or(2)
                    // Only a click after a skip reaches 3. For example, a skip gives 1 and a later
                    // click gives 1 or 2 = 3, which calls back; a click alone leaves 2 and does
                    // nothing.
                    if (flags == 3) {
                        Logger.tag("ActivityLifecycleCall").info( "猜歌 onAdClose")
                        view?.callHandler(callBack, transId)
                    }
                }

                override fun onAdSkip() {
                    super.onAdSkip()
                    Logger.tag("ActivityLifecycleCall").info( "猜歌 onReward")
                    flags = flags.or(1)
                    view?.callHandler(callBack)
                }
            })
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            Logger.tag("showNormalAdVideo").error("Throwable=${e.printStackTrace()}")
            wvjbResponseCallback.onResult("0")
        }
    }
}
