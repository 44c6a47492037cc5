/*
 * Bridge handler that opens the dialer with the number from the call's JSON "phone" field, without
 * placing the call.
 */
package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import core.common.base.router.RouteNavigator
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/** Opens the dialer with the page's "phone". */
object CallPhoneHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            val phone = JSONObject(data.toString()).getString("phone")
            RouteNavigator.getContext()!!.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            callback.onResult("1")
        } catch (e: Exception) {
            // Data that is not JSON, a missing "phone", a null context (!!) or no dialer app all
            // end here and answer "0".
            callback.onResult("0")
        }
    }
}
