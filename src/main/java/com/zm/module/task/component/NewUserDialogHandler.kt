/*
 * Bridge handler that ignores the payload, asks WVJBWebViewHelper to show the new-user dialog on
 * the fragment and answers "1".
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment

import wendu.webviewjavascriptbridge.WVJBWebView

/** 弹出新用户弹窗 */
class NewUserDialogHandler(private val fragment: Fragment) : WVJBWebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            WVJBWebViewHelper.showNewUserDialog(fragment)
            callback.onResult("1")
        } catch (e: Throwable) {
            // Any exception while showing the dialog answers "0" instead.
            callback.onResult("0")
        }
    }
}
