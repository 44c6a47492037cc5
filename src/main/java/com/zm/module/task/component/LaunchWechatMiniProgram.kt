/*
 * Bridge handler that reads "id", "appId" and "path" from the page's JSON, opens the mini program
 * through ShareUtils, then passes a non-empty id to the page's "openAutoDownloadSuccess" handler.
 */
package com.zm.module.task.component

import android.util.Log
import com.zm.module.share.ShareUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 唤起微信小程序
 * 接收参数： id，appId，path
 */
internal class LaunchWechatMiniProgram(
    private val view: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加载唤起微信小程序")
        // getString throws when a field is absent, and nothing here catches it, so neither the
        // launch nor the page call happens.
        val jsonObject = JSONObject(params.toString())
        val id = jsonObject.getString("id")
        val appId = jsonObject.getString("appId")
        val path = jsonObject.getString("path")
        ShareUtils.launchMiniProgram(appId, path)
        if (!id.isNullOrEmpty()) {
            view.callHandler("openAutoDownloadSuccess", id)
        }
    }
}
