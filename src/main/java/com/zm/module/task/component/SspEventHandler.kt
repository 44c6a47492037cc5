/*
 * Parses an event payload. It replies "1" only when act, name and strategy_id are all present and
 * readable, and "0" if parsing throws.
 */
package com.zm.module.task.component

import android.util.Log
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object SspEventHandler: WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        Log.e("ahq", "正在加sspEvent")
        try {
            // A null payload becomes the string "null", which JSONObject rejects, so the reply is
            // "0".
            val jsonObject = JSONObject(data.toString())
            var act: String? = null
            var name: String? = null
            var strategyId: Int? = null
            if (jsonObject.has("act") && jsonObject.has("name") && jsonObject.has("strategy_id")) {
                act = jsonObject.getString("act")
                name = jsonObject.getString("name")
                // A non-integer strategy_id throws here before "1" is sent, giving "0"; missing
                // keys send no reply.
                strategyId = jsonObject.getInt("strategy_id")
                jsResultCallback.onResult("1")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            jsResultCallback.onResult("0")
        }
    }
}
