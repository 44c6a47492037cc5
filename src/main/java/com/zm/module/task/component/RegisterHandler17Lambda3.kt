package com.zm.module.task.component

import com.zm.base.util.ToastUtils
import com.zm.module.task.R
import lib.permission.rx.PermissionRequester
import lib.route.core.nav.RouteNavigator
import reminder.NotifyHelper
import org.json.JSONObject

class RegisterHandler17Lambda3 (
    private val t: PermissionRequester,
    private val u: Any?,
    private val v: ZmX5WebView.JsResultCallback<Any?>?
        ) {
    fun run() {
        // u must be the text of a JSON object. Any other text throws JSONException before the
        // reminder is added.
        ZmX5WebViewHelper.instance.setGameJson(JSONObject(u.toString()))

        // The reminder is added before f and f1 are checked, so it exists even when "0" is
        // returned.
        NotifyHelper.instance.addReminder(RouteNavigator.instance.context,"【"+RouteNavigator.instance.context?.getString(
            R.string.project_name)+"】超级红包雨，瓜分100万，每天整点不间断！")
        var f=""
        if(ZmX5WebViewHelper.instance.getGameJson().has("f")){
            f=ZmX5WebViewHelper.instance.getGameJson().getString("f")
        }
        var f1=""
        if(ZmX5WebViewHelper.instance.getGameJson().has("f1")){
            f1=ZmX5WebViewHelper.instance.getGameJson().getString("f1")
        }
        // getString gives "null" for a JSON null, so the text comparison rejects that as well as
        // empty or missing keys.
        if(f.length>0 && f1.length>0 && f!="null" && f1!="null"){
            try{
                ZmX5WebViewHelper.instance.callScheduleRedPacketRainNotification(f,f1)
                ToastUtils.show("开启红包雨提醒成功")
                v?.onResult("1")
            }catch (ex:Exception){
                ex.printStackTrace()
                v?.onResult("0")
            }
        }else{
            v?.onResult("0")
        }
    }
}
