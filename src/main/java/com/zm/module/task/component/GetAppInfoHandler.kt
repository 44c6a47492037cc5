/*
 * Answers the page's request for app info with one JSON string holding the platform, version,
 * token, and device and user identifiers read from Constants.settings and TokenStore. If building
 * the JSON throws JSONException, it answers "0" instead.
 */
package com.zm.module.task.component

import auth.TokenStore
import com.zm.base.BaseApplication
import configs.Constants
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object GetAppInfoHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("platform", "android")
            jsonObject.put("version", Constants.settings.version())
            // The token is read with the application context, so this needs no live fragment or
            // activity.
            jsonObject.put("token", TokenStore.instance.getToken(BaseApplication.appContext()))
            jsonObject.put("android_device_id", Constants.settings.deviceId())
            jsonObject.put("android_imei", Constants.settings.imei())
            jsonObject.put("android_uuid", Constants.settings.uuid())
            jsonObject.put("udi", Constants.settings.udi())
            jsonObject.put("uid", Constants.settings.uid())
            jsonObject.put("qid", Constants.settings.qid())
            jsonObject.put("nickname", Constants.settings.nickname())
            callback.onResult(jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            // "0" is the failure answer, so the page must tell it apart from a JSON object string.
            callback.onResult("0")
        }
    }
}
