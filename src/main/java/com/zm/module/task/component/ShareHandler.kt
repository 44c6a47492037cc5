/*
 * Shares a web page through ShareUtils.shareWebpageToWx with the title, summary, url and image url
 * the page sends, each defaulting to empty when absent.
 */
package com.zm.module.task.component

import com.zm.module.share.ShareUtils
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object ShareHandler : WVJBWebView.WVJBHandler<Any, Any> {
    /**
     * Unparseable data throws JSONException out of the handler instead of answering "0".
     */
    @Throws(JSONException::class)
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val json = JSONObject(data.toString())
        val title = if (json.has("title")) json.getString("title") else ""
        val summary = if (json.has("summary")) json.getString("summary") else ""
        val url = if (json.has("url")) json.getString("url") else ""
        val imgUrl = if (json.has("imgUrl")) json.getString("imgUrl") else ""
        // Only url is required; with an empty url nothing is shared and the page gets "0".
        if (url.isNotEmpty()) {
            ShareUtils.shareWebpageToWx(url, title, summary, imgUrl)
            callback.onResult("1")
        } else {
            callback.onResult("0")
        }
    }
}
