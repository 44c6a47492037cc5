package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import android.util.Log
import lib.common.base.router.RouteNavigator
import org.json.JSONObject

object JumpBrowserHandler: ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        Log.e("ahq", "正在加jumpBrowser")
        val jsonObject = JSONObject(data.toString())
        val url = jsonObject.getString("url")
        if (url.isNotEmpty() && jsonObject.has("url")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            RouteNavigator.getContext()?.startActivity(intent)
        }
    }
}
