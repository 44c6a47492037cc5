/*
 * Bridge handler that reads title, summary, url and imgUrl from the JSON payload, taking absent
 * fields as empty strings. When a url is present it shares the page through
 * ShareUtils.shareWebpageToWx.
 */
package com.zm.module.task.component

import com.zm.module.share.ShareUtils

import app.util.Logger

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/** 分享网页到微信 */
object ShareToWxHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // A null payload is answered with "0" before any parsing.
        if (data == null) return callback.onResult("0")
        JSONObject(data.toString()).run {
            Logger.tag("Tag280").log("newShareTextToWx data=$this")
            val title = if (this.has("title")) this.getString("title") else ""
            val summary = if (this.has("summary")) this.getString("summary") else ""
            val url = if (this.has("url")) this.getString("url") else ""
            val imgUrl = if (this.has("imgUrl")) this.getString("imgUrl") else ""

            // Only url is required: {"url":"u"} shares with an empty title, summary and image and
            // answers "1", while a missing or empty url shares nothing and answers "0".
            if (url.isNotEmpty()) {
                ShareUtils.shareWebpageToWx(
                    url,
                    title,
                    summary,
                    imgUrl
                )
                callback.onResult("1")
            } else {
                callback.onResult("0")
            }
        }
    }
}
