/*
 * Shows the new-user dialog through WVJBWebViewHelper.showNewUserDialog whatever the payload
 * holds, replying "1" when that call returns and "0" if it throws.
 */
package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

class NewbieTaskDialogHandler(private val fragment: Fragment): WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            Log.e("ahq", "正在加载新人任务弹窗")
            WVJBWebViewHelper.showNewUserDialog(fragment)
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            jsResultCallback.onResult("0")
        }
    }
}
