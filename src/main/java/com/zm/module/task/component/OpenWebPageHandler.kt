/*
 * Opens a url from the page inside the app. A particular customer-service chat host gets its own
 * activity, and other absolute urls and relative paths go to the "/module_task/page" route.
 */
package com.zm.module.task.component

import android.content.Intent
import core.common.base.router.RouteNavigator
import config.UrlConfig
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object OpenWebPageHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, response: WVJBWebView.WVJBResponseCallback<Any>) {
        if (data == null) return response.onResult("0")
        val jsonObject = JSONObject(data.toString())
        if (jsonObject.has("url")) {
            val url = jsonObject.getString("url")
            // The "http" prefix also matches "https", so both schemes are treated as absolute.
            if (url.startsWith("http")) {
                if (url.startsWith("https://ykf-webchat.7moor.com")) {
                    val intent = Intent(RouteNavigator.getContext(), CustomerServiceActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("no_bar", false)
                    RouteNavigator.getContext()?.startActivity(intent)
                } else {
                    RouteNavigator.navigate("/module_task/page", mapOf("url" to url))
                }
            } else {
                // A relative path is joined to the base url as plain text, e.g. "/help" becomes
                // getBaseUrl() + "/help", with no separator added.
                RouteNavigator.navigate("/module_task/page", mapOf("url" to (UrlConfig.getBaseUrl() + url)))
            }
        }
    }
}
