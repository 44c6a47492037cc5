package com.zm.module.task.component

import android.util.Log
import org.json.JSONObject
import utils.webview.canHandleUrl
import utils.webview.handleUrl
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Passes the payload's url to canHandleUrl and handleUrl. It replies "1" whenever parsing
 * succeeds, whether or not a URL was handled, and "0" on an exception.
 */
object JumpWebViewHandler: WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        Log.e("ahq", "正在加jumpWebView")
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("url")) {
                val longUrl = jsonObject.getString("url")
                // handleUrl runs only for URLs that canHandleUrl accepts; a missing or rejected
                // url still yields "1".
                if (canHandleUrl(longUrl)) {
                    handleUrl(longUrl)

                    // These values are read only when all three keys exist. A non-integer
                    // strategy_id makes getInt throw after handleUrl has already run, so the reply
                    // becomes "0".
                    if (jsonObject.has("act") && jsonObject.has("name") && jsonObject.has("strategy_id")) {
                        val act = jsonObject.getString("act")
                        val name = jsonObject.getString("name")
                        val strategyId = jsonObject.getInt("strategy_id")
                    }
                }
            }

            jsResultCallback.onResult("1")
        } catch (e: Exception) {
            jsResultCallback.onResult("0")
        }

    }
}
