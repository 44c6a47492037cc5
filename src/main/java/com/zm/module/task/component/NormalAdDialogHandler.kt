/*
 * Bridge handler that logs the call and the payload, then passes the payload string, view model,
 * callback and web view to WVJBWebViewHelper.showNormalAdDialog. It answers the callback itself
 * only when that call throws.
 */
package com.zm.module.task.component

import android.util.Log

import androidx.fragment.app.Fragment

import com.zm.module.task.viewmodel.GameViewModel

import kotlin.reflect.KProperty

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 根据 H5 传入的数据弹出普通广告弹窗
 */
class NormalAdDialogHandler(
    private val fragment: Fragment,
    private val viewModel: Lazy<GameViewModel>,
    private val mWebView: WVJBWebView
) :
    WVJBWebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {


        Log.e("ahq", "调用了：showNormalAdDialog")
        // A null payload is logged and forwarded as the text "null", since toString on a null Any?
        // gives that.
        Log.e("ahq", "数据：" + data.toString())

        try {
            WVJBWebViewHelper.showNormalAdDialog(
                fragment,
                data.toString(),
                viewModel.value,
                callback,
                mWebView
            )
        } catch (e: Throwable) {
            // viewModel.value is read inside the try, so a failure while obtaining it also answers
            // "0".
            callback.onResult("0")
        }
    }
}
