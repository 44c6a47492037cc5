package com.zm.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class AddCoinHandler(private val fragment: Fragment) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val coin = JSONObject(data.toString()).getInt("coin")
            GameWVJBWebViewHelper.addCoin(fragment, coin)
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
