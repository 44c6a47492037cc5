/*
 * Bridge handler that tears down the normal ad dialog. It destroys the ad view held by
 * exchangeDialog, empties and hides the containers, and resets WVJBWebViewHelper's ad name,
 * margins and alignment. If the page asked for it, it then calls the page's callback with transId.
 */
package com.zm.module.task.component

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.Logger
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class CloseNormalAdDialogHandler(
    private val layout_ad: FrameLayout?,
    private val view_ad: ConstraintLayout?,
    private val callAction: WVJBWebView?
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(s: Any, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            Logger.tag("ActivityLifecycleCall").info("closeNormalAdDialog")
            val adView = WVJBWebViewHelper.exchangeDialog.getAdView()
            adView?.destroy()
            layout_ad?.removeAllViews()
            view_ad?.visibility = View.GONE
            val jsonObject = JSONObject(s.toString())
            val callBack = if (jsonObject.has("callBack")) jsonObject.getString("callBack") else ""
            val transId = if (jsonObject.has("transId")) jsonObject.getInt("transId") else 0

            // getRuleToAdd is read here, before setAlign below resets the alignment.
            WVJBWebViewHelper.clearNormalAdDialog(WVJBWebViewHelper.getRuleToAdd())
            // These reset values match the defaults ShowNormalAdDialogHandler uses when a key is
            // missing.
            WVJBWebViewHelper.adName = ""
            WVJBWebViewHelper.setTop(0)
            WVJBWebViewHelper.setBottom(0)
            WVJBWebViewHelper.setRight(0)
            WVJBWebViewHelper.setLeft(0)
            WVJBWebViewHelper.setAlign(RelativeLayout.CENTER_IN_PARENT)

            if (!TextUtils.isEmpty(callBack)) {
                callAction?.callHandler(callBack, transId)
            }

            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            // Hides the dialog also when a step above throws partway, and the reply is then "0".
            view_ad?.visibility = View.GONE
            wvjbResponseCallback.onResult("0")
        }
    }
}
