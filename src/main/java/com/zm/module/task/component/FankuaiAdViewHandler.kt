package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.lib_ad.AdManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/** Shows the block game's ad ("adName") over the page. */
class FankuaiAdViewHandler(private val fragment: Fragment, private val rootView: ViewGroup) : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            if (AdManager.isBlocked()) return callback.onResult("0")
            AdManager.requestAd(fragment, JSONObject(data.toString()).getString("adName"), rootView, null)
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
