/*
 * Bridge handler that puts the call's JSON "text" on the clipboard as plain text, shows a toast
 * and answers "1".
 */
package com.zm.module.task.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zm.base.BaseApplication
import com.zm.base.util.ToastUtils
import configs.Constants
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/** Copies the page's "text" to the clipboard. */
object CopyTextHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            val text = JSONObject(data.toString()).getString("text")
            val clipboard = BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The label only describes the clip; what pastes is text.
            clipboard.setPrimaryClip(ClipData.newPlainText(Constants.clipLabel(), text))
            ToastUtils.show("复制成功")
            callback.onResult("1")
        } catch (e: Exception) {
            // Any failure, such as data that is not JSON or has no "text", answers "0" with no
            // toast.
            callback.onResult("0")
        }
    }
}
