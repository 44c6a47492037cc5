package com.zm.module.task.component

import android.util.Log
import com.zm.module.share.ShareUtils
import org.json.JSONObject

/**
 * 唤起微信小程序
 * 接收参数： id，appId，path
 */
internal class LaunchWechatMiniProgram(
    private val view: ZmX5WebView
) : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        Log.e("ahq", "正在加载唤起微信小程序")
        val jsonObject = JSONObject(params.toString())
        val id = jsonObject.getString("id")
        val appId = jsonObject.getString("appId")
        val path = jsonObject.getString("path")
        ShareUtils.launchMiniProgram(appId, path)
        if (!id.isNullOrEmpty()) {
            view.callJsWithData("openAutoDownloadSuccess", id)
        }
    }
}
