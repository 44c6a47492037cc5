/*
 * Opens a url supplied by the page outside the web view by firing an implicit ACTION_VIEW intent
 * in the browsable category.
 */
package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import core.common.base.router.RouteNavigator
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object OpenExternalUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, response: WVJBWebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        val url = jsonObject.getString("url")
        if (url.isNotEmpty() && jsonObject.has("url")) {
            val downLoadIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            downLoadIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With component and selector cleared, the action, category and data alone pick the
            // app that handles the url.
            downLoadIntent.component = null
            downLoadIntent.selector = null
            // With no context available, the safe call skips the launch.
            RouteNavigator.getContext()?.startActivity(downLoadIntent)
        }
    }
}
