/*
 * Bridge handler that shares a web page to WeChat through ShareUtils, built from the title,
 * summary, url and imgUrl fields of the page's JSON.
 */
package com.zm.module.task.component

import android.util.Log
import com.zm.module.share.ShareUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 分享网页到微信
 * 接收参数： title, summary, url, imgUrl
 * url 为空时返回 "0"
 */
internal object NewShareTextToWx : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
    Log.e("ahq", "正在加载newShareTextToWx")
        val args = JSONObject(data.toString())
        // An absent field becomes an empty string, and only url is checked later, so a page can be
        // shared with an empty title, summary or image.
        val title =if (args.has("title")) args.getString("title") else ""
        val summary =if (args.has("summary")) args.getString("summary") else ""
        val url=if (args.has("url")) args.getString("url") else ""
        val imgUrl =if (args.has("imgUrl")) args.getString("imgUrl") else ""
        if (url.isNotEmpty()) {
            ShareUtils.shareWebpageToWx(url,title,summary,imgUrl)
            callback.onResult("1")
        } else callback.onResult("0")
    }
}
