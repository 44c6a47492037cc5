/*
 * Bridge handler that, if the user has an invite code, asks the view model to request share text
 * and answers "1"; otherwise it shows a toast and answers "0".
 */
package com.zm.module.task.component

import android.util.Log
import core.common.base.router.RouteNavigator
import com.zm.base.util.ToastUtils
import com.zm.module.task.viewmodel.GameViewModel
import configs.Constants
import kotlin.reflect.KProperty
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 分享文本到微信，邀请码为空时提示
 */
internal class ShareTextToWx(
    private val viewModel: Lazy<GameViewModel>,
    private val property: KProperty<*>
) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加载shareTextToWx")
        val context = RouteNavigator.getContext()
        // The context is only checked, never used: while RouteNavigator returns null, nothing runs
        // and no reply is sent.
        if (context != null) {
            if (Constants.getInviteCode().isNotEmpty()) {
                val model: GameViewModel = viewModel.value
                model.requestShareText()
                // "1" only means the share text was requested; the request's result is not awaited
                // here.
                callback.onResult("1")
            } else {
                ToastUtils.show("用户邀请码为空")
                callback.onResult("0")
            }
        }
    }
}
