/*
 * Bridge handler that stores the page's JSON params in WVJBWebViewHelper.jumpJsonObject and passes
 * their "level" to the view model, answering "1" on success and "0" on any error.
 */
package com.zm.module.task.component

import android.util.Log
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 跳一跳游戏广告弹窗
 */
internal class JumpGameAdDialog(
    private val viewModel: Lazy<GameViewModel>,
    private val property: KProperty<*>
) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            Log.e("ahq", "正在加载跳一跳游戏广告弹窗")
            // The object is stored before "level" is read, so it is replaced even when the level
            // lookup then fails.
            WVJBWebViewHelper.jumpJsonObject = JSONObject(params.toString())
            viewModel.value.updateLevel(WVJBWebViewHelper.jumpJsonObject.getInt("level"))
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
