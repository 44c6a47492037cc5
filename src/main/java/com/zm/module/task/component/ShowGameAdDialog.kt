package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 游戏广告弹窗
 */
internal class ShowGameAdDialog(
    private val viewModel: Lazy<GameViewModel>,
    private val property: KProperty<*>,
    private val fragment: Fragment,
    private val view: WVJBWebView
) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            Log.e("ahq", "正在加showGameAdDialog")
            val hostHelper = WVJBWebViewHelper
            hostHelper.gameJsonObject = JSONObject(params.toString())
            if (hostHelper.gameJsonObject!!.getBoolean("isSuccess")) {   //回答正确 isSuccess
                val model: GameViewModel = viewModel.value
                model.onLevelSuccess(hostHelper.gameJsonObject!!.getInt("level"))
            } else {         //回答错误
                val model: GameViewModel = viewModel.value
                hostHelper.showGameAdDialog(fragment, null, model, view)
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
