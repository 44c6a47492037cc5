/*
 * Passes a url from the page to handleUrl once checkUrl accepts it. The reply is "1" whether or
 * not a url was present or accepted. It is "0" only when something throws, such as unparsable JSON
 * or a strategy_id that cannot be read as an int.
 */
package com.zm.module.task.component

import org.json.JSONObject
import utils.webview.checkUrl
import utils.webview.handleUrl
import wendu.webviewjavascriptbridge.WVJBWebView

object ProcessLongUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("url")) {
                val longUrl = jsonObject.getString("url")
                // checkUrl gates handleUrl, and a rejected url is skipped without any other
                // effect.
                if (checkUrl(longUrl)) {
                    handleUrl(longUrl)
                    if (jsonObject.has("act") && jsonObject.has("name")
                        && jsonObject.has("strategy_id")) {
                        val act = jsonObject.getString("act")
                        val name = jsonObject.getString("name")
                        val strategyId = jsonObject.getInt("strategy_id")
                    }
                }
            }
            response.onResult("1")
        } catch (e: Exception) {
            response.onResult("0")
        }
    }
}
