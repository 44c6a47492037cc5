/*
 * Bridge handler that lets the page trigger invite code submission through the lazily resolved
 * GameViewModel.
 */
package com.zm.module.task.component

import com.zm.base.util.ToastUtils
import com.zm.module.task.viewmodel.GameViewModel

import configs.Constants

import core.common.base.router.RouteNavigator

import kotlin.reflect.KProperty

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 邀请码不为空时交给 ViewModel 提交，否则提示邀请码为空
 */
class InviteCodeHandler(private val viewModel: Lazy<GameViewModel>, private val owner: KProperty<*>? = null) :
    WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // With no navigator context it returns without calling back, so the page gets neither "1"
        // nor "0".
        if (RouteNavigator.context == null)
            return
        when {
            Constants.inviteCode().isNotEmpty() -> {
                viewModel.value.submitInviteCode()
                // "1" is sent as soon as submitInviteCode returns, so it confirms the submission
                // call, not its result.
                callback.onResult("1")
            }
            else -> {
                ToastUtils.show("用户邀请码为空")
                callback.onResult("0")
            }
        }
    }
}
