package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import org.json.JSONObject

class LotteryFailDialogHandler<T, R>(private val fragment: Fragment): ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        try {
            Log.e("ahq", "正在加载抽奖失败弹窗")
            val jsonObject = JSONObject(data.toString())
            val coin = jsonObject.getInt("coin")
            ZmX5WebViewHelper.callShowLotteryFailDialog(fragment, coin)
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            jsResultCallback.onResult("0")
        }
    }
}
