/*
 * Does the same reminder setup as RedBoxRainReminder but holds no RxPermissions: it parses the
 * payload, adds the reminder, schedules the notification from f and f1, and answers "1" or "0".
 */
package com.zm.module.task.component

import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import core.common.base.router.RouteNavigator
import app.notify.NotifyHelper
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class RedBoxRainReminderAfterGrant(
    private val data: Any?,
    private val callback: WVJBWebView.WVJBResponseCallback<Any?>?
) {
    fun run() {
        // The block runs once, right away; a null data becomes the text "null", and the JSONObject
        // constructor then throws before any reminder is added.
        run {
            val gameJsonObject = JSONObject(data.toString())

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
}
