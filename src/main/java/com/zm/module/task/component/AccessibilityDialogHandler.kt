/*
 * Bridge handler whose dialog offers the system accessibility settings, opened on the positive
 * button.
 */
package com.zm.module.task.component

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

/** Asks the user to turn on the app's accessibility service, and opens its settings on yes. */
class AccessibilityDialogHandler(private val fragment: Fragment, private val webView: WVJBWebView) :
    WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        val context = fragment.context ?: return callback.onResult("0")
        AlertDialog.Builder(context).setMessage("开启无障碍服务，自动完成任务领取金币")
            .setPositiveButton("去开启") { _, _ -> context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) }
            .setNegativeButton("取消", null).show()
        // Answers "1" as soon as the dialog is shown, not after the user chooses; "0" comes only
        // when the fragment has no context.
        callback.onResult("1")
    }
}
