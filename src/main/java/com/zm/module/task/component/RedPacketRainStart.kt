/*
 * Starts red-packet-rain reminders from bridge data. The JSON payload replaces
 * WVJBWebViewHelper.gameJsonObject, one reminder is added, and the "f" and "f1" strings are passed
 * to scheduleRedBoxRainNotification. The page receives "1" when scheduling returns normally. It
 * receives "0" when either value is absent, empty or the text "null", or when scheduling throws.
 */
package com.zm.module.task.component

import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import core.common.base.router.RouteNavigator
import app.notify.NotifyHelper
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 开启红包雨提醒
 */
private fun startRedPacketRain(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
    val jsHelper =  WVJBWebViewHelper
    // This overwrites the helper's shared gameJsonObject. A payload that is not valid JSON throws
    // here, before the try.
    jsHelper.gameJsonObject = JSONObject(data.toString())
    // The reminder is added whatever the time fields hold.
    NotifyHelper.addReminder(RouteNavigator.instance.context, "【${RouteNavigator.instance.context?.getString(R.string.project_name)}】超级红包雨，瓜分100万，每天整点不间断！")
    var startTimeStr: String = ""
    if (jsHelper.gameJsonObject.has("f")){
        startTimeStr = jsHelper.gameJsonObject.getString("f")
    }
    var endTimeStr: String = ""
    if (jsHelper.gameJsonObject.has("f1")){
        endTimeStr =  jsHelper.gameJsonObject.getString("f1")
    }
    if (startTimeStr.isNotEmpty()){
        // A JSON null read through getString arrives as the text "null", so it is rejected here
        // along with empty strings.
        if (endTimeStr.isNotEmpty() && (startTimeStr!= "null") && (endTimeStr!= "null")){
            try {
                // 设置定时任务
                jsHelper.scheduleRedBoxRainNotification(startTimeStr, endTimeStr)
                ToastUtils.show("开启红包雨提醒成功")
                callback.onResult("1")
            }catch (e:Exception){
                e.printStackTrace()
                callback.onResult("0")
            }
        }else {
            callback.onResult("0")
        }
    }else{
        callback.onResult("0")
    }
}
