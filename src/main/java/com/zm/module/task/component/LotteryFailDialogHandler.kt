/*
 * Shows the lottery-failure dialog through WVJBWebViewHelper with the coin count taken from the
 * payload, replying "1" when that succeeds.
 */
package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class LotteryFailDialogHandler(private val fragment: Fragment): WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            Log.e("ahq", "正在加载抽奖失败弹窗")
            val jsonObject = JSONObject(data.toString())
            // A missing or non-integer coin throws before the dialog is shown, and the catch
            // answers "0".
            val coin = jsonObject.getInt("coin")
            WVJBWebViewHelper.showLotteryFailureDialog(fragment, coin)
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            jsResultCallback.onResult("0")
        }
    }
}
