/*
 * Bridge handler that opens the page's "url" with openUrl when canOpenUrl accepts it.
 */
package com.zm.module.task.component

import org.json.JSONObject
import utils.webview.canOpenUrl
import utils.webview.openUrl
import wendu.webviewjavascriptbridge.WVJBWebView

object LongUrlHandler: WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(s.toString())
            // A missing url, or one that canOpenUrl rejects, still falls through to the "1" reply,
            // and only an Exception gives "0".
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                if (canOpenUrl(url)) {
                    openUrl(url)
                    if (jsonObject.has("act") && jsonObject.has("name") && jsonObject.has("strategy_id")) {
                        val action = jsonObject.getString("act")
                        val name = jsonObject.getString("name")
                        val strategyMode = jsonObject.getInt("strategy_id")
                    }
                }
            }
            wvjbResponseCallback.onResult("1")
        } catch (e: Exception) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
