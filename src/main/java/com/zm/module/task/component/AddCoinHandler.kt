/*
 * Bridge handler that reads an integer "coin" from the page's JSON and shows WVJBWebViewHelper's
 * lottery-failure dialog with it; it replies "1" on success and "0" if parsing or showing the
 * dialog throws.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class AddCoinHandler(private val fragment: Fragment) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            val coin = jsonObject.getInt("coin")
            WVJBWebViewHelper.showLotteryFailureDialog(fragment, coin)
            response.onResult("1")
        } catch (throwable: Throwable) {
            response.onResult("0")
        }
    }
}
