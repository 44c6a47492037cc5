/*
 * Bridge handler that replies "1" when the payload has "act", "name" and a numeric "strategy_id",
 * and sends no reply when any of those keys is missing.
 */
package com.zm.module.task.component

import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object StrategyCheckHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            var action: String? = null
            var name: String? = null
            var strategyMode = 0
            val jsonObject = JSONObject(s.toString())
            if (jsonObject.has("act") && jsonObject.has("name") && jsonObject.has("strategy_id")) {
                action = jsonObject.getString("act")
                name = jsonObject.getString("name")
                // A non-numeric strategy_id throws here, so the reply becomes "0" instead of "1".
                strategyMode = jsonObject.getInt("strategy_id")
                wvjbResponseCallback.onResult("1")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Unparseable JSON also lands here.
            wvjbResponseCallback.onResult("0")
        }
    }
}
