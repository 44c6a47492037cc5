/*
 * Bridge action that turns on a red-packet-rain reminder from a JSON payload and tells the web
 * page the outcome through the callback, as "1" or "0".
 */
package com.zm.module.task.component

import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import com.tbruyelle.rxpermissions2.RxPermissions
import core.common.base.router.RouteNavigator
import app.notify.NotifyHelper
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class RedBoxRainReminder (
    private val requester: RxPermissions,
    private val data: Any?,
    private val callback: WVJBWebView.WVJBResponseCallback<Any?>?
        ) {
    fun run() {
        // data must be the text of a JSON object. Any other text throws JSONException before the
        // reminder is added.
        val gameJsonObject = JSONObject(data.toString())

        // The reminder is added before f and f1 are checked, so it is added even when the callback
        // later gets "0".
        NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
            R.string.project_name)+"】超级红包雨，瓜分100万，每天整点不间断！")
        var f=""
        if(gameJsonObject.has("f")){
            f=gameJsonObject.getString("f")
        }
        var f1=""
        if(gameJsonObject.has("f1")){
            f1=gameJsonObject.getString("f1")
        }
        // Both values must be non-empty and must not be the text "null", which getString returns
        // for a JSON null; for example {"f":"a"} has no f1 and answers "0".
        if(f.length>0 && f1.length>0 && f!="null" && f1!="null"){
            try{
                WVJBWebViewHelper.scheduleRedBoxRainNotification(f,f1)
                ToastUtils.show("开启红包雨提醒成功")
                callback?.onResult("1")
            }catch (ex:Exception){
                ex.printStackTrace()
                callback?.onResult("0")
            }
        }else{
            callback?.onResult("0")
        }
    }
}
