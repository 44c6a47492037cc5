/*
 * Bridge handler that starts a download of the page-supplied "url" through DownloadEntrance, using
 * RouteNavigator's current context.
 */
package com.zm.module.task.component

import core.common.base.router.RouteNavigator
import org.json.JSONException
import org.json.JSONObject
import utils.download.DownloadEntrance
import wendu.webviewjavascriptbridge.WVJBWebView

object DownloadUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {

    @Throws(JSONException::class)
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(s.toString())
        val url: String = jsonObject.getString("url")
        // An empty url or a null context skips the download.
        if (url.isNotEmpty()) {
            RouteNavigator.getContext()?.let {
                DownloadEntrance().startDownload(it, "WVJBWebViewHelper", url, "", "", 0)
            }
        }
    }

}
