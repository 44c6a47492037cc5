package com.zm.module.task.component

import com.zm.base.util.ToastUtils
import com.zm.module.task.viewmodel.GameViewModel
import common.lib.base.router.RouteNavigator
import configs.Constants
import kotlin.Lazy
import kotlin.reflect.KProperty
import wendu.webviewjavascriptbridge.WVJBWebView

class InviteCodeHandler(private val viewModel: Lazy<GameViewModel>, private val viewModelProperty: KProperty<*>) : WVJBWebView.k_2<Any, Any> {
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        if (RouteNavigator.instance.context == null) {
            return
        }
        if (Constants.settings.inviteCode().isEmpty()) {
            ToastUtils.show("用户邀请码为空")
            callback.onResult("1")
            return
        }
        viewModel.value.submitInviteCode()
        callback.onResult("1")
    }
}
