/*
 * Bridge handler for a game answer: it stores the page's JSON in WVJBWebViewHelper.gameJsonObject,
 * then reports the level to the view model on success, or opens the game ad dialog on a wrong
 * answer.
 */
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
            WVJBWebViewHelper.gameJsonObject = JSONObject(params.toString())
            // A missing "isSuccess", or a missing "level" on success, throws and the page gets
            // "0"; by then the stored object has already been replaced.
            if (WVJBWebViewHelper.gameJsonObject.getBoolean("isSuccess")) {   //回答正确 isSuccess
                viewModel.value.onLevelSuccess(WVJBWebViewHelper.gameJsonObject.getInt("level"))
            } else {         //回答错误
                // null is passed as the coin here, while CoinUpdateRefresh passes the coin it
                // received.
                WVJBWebViewHelper.showGameAdDialog(fragment, null, viewModel.value, view)
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
