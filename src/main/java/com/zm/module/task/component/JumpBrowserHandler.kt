/*
 * Opens the payload's url field in an external app through an ACTION_VIEW intent, started from
 * RouteNavigator's context.
 */
package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import android.util.Log
import core.common.base.router.RouteNavigator
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object JumpBrowserHandler: WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Only the null-payload case replies to JS.
        if (data == null) return jsResultCallback.onResult("0")
        Log.e("ahq", "正在加jumpBrowser")
        val jsonObject = JSONObject(data.toString())
        // optString does not throw on a missing key, so an absent url falls through to the
        // emptiness check and nothing is opened.
        val url = jsonObject.optString("url")
        if (url.isNotEmpty() && jsonObject.has("url")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            RouteNavigator.getContext()?.startActivity(intent)
        }
    }
}
