/*
 * Bridge handler that parses the page's payload as JSON, stores it in the shared
 * WVJBWebViewHelper.jumpJsonObject and passes its "level" integer to GameViewModel.updateLevel,
 * answering "1" or "0".
 */
package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel

import kotlin.reflect.KProperty

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 保存回传的关卡信息，并更新当前游戏关卡
 */
class GameLevelUpdateHandler(private val viewModel: Lazy<GameViewModel>) :
    WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            WVJBWebViewHelper.run {
                // Assigned before level is read, so the helper keeps the new object even if getInt
                // then throws.
                jumpJsonObject = JSONObject(data.toString())
                viewModel.value.updateLevel(jumpJsonObject.getInt("level"))
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            // A null payload (parsed as the text "null"), a missing or non-integer level, or a
            // failure in updateLevel all answer "0".
            callback.onResult("0")
        }
    }
}
