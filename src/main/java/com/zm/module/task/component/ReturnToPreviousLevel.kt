package com.zm.module.task.component

import android.util.Log
import app.navigation.core.router.RouteNavigator

/**
 * 返回上一级
 */
internal object ReturnToPreviousLevel : ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        Log.e("ahq", "正在加载返回上一级")
        RouteNavigator.goBack()
    }
}
