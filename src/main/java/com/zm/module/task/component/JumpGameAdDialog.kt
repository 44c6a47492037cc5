package com.zm.module.task.component

import android.util.Log
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty
import org.json.JSONObject

/**
 * 跳一跳游戏广告弹窗
 */
internal class JumpGameAdDialog(
    private val viewModel: Lazy<GameViewModel>,
    private val property: KProperty<*>
) : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        try {
            Log.e("ahq", "正在加载跳一跳游戏广告弹窗")
            val hostHelper = ZmX5WebViewHelper
            hostHelper.jumpJson = JSONObject(params.toString())
            val model: GameViewModel = viewModel.value
            model.reportJumpLevel(hostHelper.jumpJson!!.getInt("level"))
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
