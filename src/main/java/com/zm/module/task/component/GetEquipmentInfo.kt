/*
 * Bridge handler that ignores its params and replies to the page with one JSON string holding the
 * platform, app version, login token and several device and user identifiers from Constants and
 * TokenStore.
 */
package com.zm.module.task.component

import android.util.Log
import com.zm.base.BaseApplication
import configs.Constants
import org.json.JSONException
import org.json.JSONObject
import auth.TokenStore
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 获取设备信息给h5
 */
internal object GetEquipmentInfo : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加getEquipmentInformation")
        try {
            // The keys are fixed, and each value is read from its getter at call time, so the page
            // always gets the current values.
            val json = JSONObject()
            json.put("platform", "android")
            json.put("version", Constants.getVersion())
            json.put("token", TokenStore.getToken(BaseApplication.getApp()))
            json.put("android_device_id", Constants.getDeviceId())
            json.put("android_imei", Constants.getImei())
            json.put("android_uuid", Constants.getUuid())
            json.put("udi", Constants.getUdi())
            json.put("uid", Constants.getUid())
            json.put("qid", Constants.getQid())
            json.put("nickname", Constants.getNickname())
            callback.onResult(json.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
