/*
 * Bridge handler that hands the page's "url" to the system as an ACTION_VIEW intent, started from
 * RouteNavigator's current context.
 */
package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import core.common.base.router.RouteNavigator
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object OpenUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {

    @Throws(JSONException::class)
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(s.toString())
        val url: String = jsonObject.getString("url")
        // An empty url or a null context opens nothing, and an absent url throws JSONException
        // from getString, which this method declares.
        if (url.isNotEmpty() && jsonObject.has("url")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            RouteNavigator.getContext()?.startActivity(intent)
        }
    }


}
