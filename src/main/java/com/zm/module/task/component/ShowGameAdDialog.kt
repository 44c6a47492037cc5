package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty
import org.json.JSONObject

/**
 * 游戏广告弹窗
 */
internal class ShowGameAdDialog(
    private val viewModel: Lazy<GameViewModel>,
    private val property: KProperty<*>,
    private val fragment: Fragment,
    private val view: ZmX5WebView
) : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        try {
            Log.e("ahq", "正在加showGameAdDialog")
            val hostHelper = ZmX5WebViewHelper
            hostHelper.gameJson = JSONObject(params.toString())
            if (hostHelper.gameJson!!.getBoolean("isSuccess")) {   //回答正确 isSuccess
                val model: GameViewModel = viewModel.value
                model.reportLevelSuccess(hostHelper.gameJson!!.getInt("level"))
            } else {         //回答错误
                val model: GameViewModel = viewModel.value
                hostHelper.callShowGameAdDialog(fragment, null, model, view)
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
