/*
 * Bridge handler that ignores whatever the page passes and only asks RouteNavigator to go back one
 * level.
 */
package com.zm.module.task.component

import android.util.Log
import core.common.base.router.RouteNavigator
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 返回上一级
 */
internal object ReturnToPreviousLevel : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        Log.e("ahq", "正在加载返回上一级")
        RouteNavigator.goBack()
    }
}
