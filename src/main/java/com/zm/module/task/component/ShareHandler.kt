package com.zm.module.task.component

import com.zm.module.share.ShareUtils
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object ShareHandler : WVJBWebView.k_2<Any, Any> {
    @Throws(JSONException::class)
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        val json = JSONObject(data.toString())
        val title = if (json.has("title")) json.getString("title") else ""
        val summary = if (json.has("summary")) json.getString("summary") else ""
        val url = if (json.has("url")) json.getString("url") else ""
        val imgUrl = if (json.has("imgUrl")) json.getString("imgUrl") else ""
        if (url.isNotEmpty()) {
            ShareUtils.shareWebpageToWx(url, title, summary, imgUrl)
            callback.onResult("1")
        } else {
            callback.onResult("0")
        }
    }
}
