/*
 * Routes the payload's url to an in-app page. Absolute URLs on one customer-service chat host open
 * CustomerServiceActivity. Other absolute URLs go to the /module_task/page route, and relative
 * paths are first prefixed with UrlConfig.getBaseUrl().
 */
package com.zm.module.task.component

import android.content.Intent
import config.UrlConfig
import core.common.base.router.RouteNavigator
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object JumpPageHandler: WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        if (data == null) return jsResultCallback.onResult("0")
        val jsonObject = JSONObject(data.toString())
        if (jsonObject.has("url")) {
            val url = jsonObject.getString("url")
            // startsWith("http") also matches https. Example: "task/list" fails this check and
            // becomes getBaseUrl() + "task/list", with no separator added between the two parts.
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
                RouteNavigator.navigate("/module_task/page", mapOf("url" to UrlConfig.getBaseUrl() + url))
            }
        }
    }
}
