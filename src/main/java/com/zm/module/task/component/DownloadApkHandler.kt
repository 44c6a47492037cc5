/*
 * Starts an APK download for the payload's url field through DownloadEntrance, using the context
 * that RouteNavigator currently provides.
 */
package com.zm.module.task.component

import android.util.Log
import core.common.base.router.RouteNavigator
import org.json.JSONObject
import utils.download.DownloadEntrance
import wendu.webviewjavascriptbridge.WVJBWebView

object DownloadApkHandler: WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Only the null-payload case replies to JS.
        if (data == null) return jsResultCallback.onResult("0")
        Log.e("ahq", "正在加downloadAPK")
        val jsonObject = JSONObject(data.toString())
        // getString throws when url is absent, and nothing here catches it.
        val url = jsonObject.getString("url")
        if (url.isNotEmpty()) {
            val context = RouteNavigator.getContext()
            // With no context available, the download is silently not started.
            context?.run {
                DownloadEntrance().startDownload(this, "WVJBWebViewHelper", url, "", "", 0)
            }

        }
    }
}
