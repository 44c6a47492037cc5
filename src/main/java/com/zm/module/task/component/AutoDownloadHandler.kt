package com.zm.module.task.component

import com.zm.module.share.ShareUtils
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class AutoDownloadHandler(val view: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {

    @Throws(JSONException::class)
    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(s.toString())
        val transId: String = jsonObject.getString("id")
        val appId: String = jsonObject.getString("appId")
        val path: String = jsonObject.getString("path")
        ShareUtils.launchMiniProgram(appId, path)
        if (transId.isNotEmpty()) {
            view.o("openAutoDownloadSuccess", transId)
        }
    }
}
