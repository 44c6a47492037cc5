/*
 * Bridge handler for a level result. It parses the JSON payload into the shared
 * WVJBWebViewHelper.gameJsonObject. When isSuccess is true it passes the level to
 * GameViewModel.onLevelSuccess; otherwise it opens the game ad dialog through the helper.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment

import com.zm.module.task.viewmodel.GameViewModel

import kotlin.reflect.KProperty

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 关卡结果：成功时记录关卡，否则弹出游戏广告弹窗
 */
class LevelRewardHandler(
    private val viewModel: Lazy<GameViewModel>,
    private val fragment: Fragment,
    private val mWebView: WVJBWebView
) : WVJBWebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {

            WVJBWebViewHelper.run {
                gameJsonObject = JSONObject(data.toString())
                if (gameJsonObject.getBoolean("isSuccess")) {
                    viewModel.value.onLevelSuccess(gameJsonObject.getInt("level"))
                } else {
                    // The failure path reads no level; the dialog gets null as its second argument
                    // plus the current view model.
                    WVJBWebViewHelper.showGameAdDialog(
                        fragment,
                        null,
                        viewModel.value,
                        mWebView
                    )
                }
            }

            // Sent as soon as either branch returns, for success and failure results alike.
            callback.onResult("1")
        } catch (e: Throwable) {
            // Invalid JSON, a missing isSuccess, or a missing level on success answers "0".
            callback.onResult("0")
        }
    }
}
