/*
 * Shows the reserved-ad dialog through WVJBWebViewHelper.showNormalAdDialog, passing the payload
 * string, the GameViewModel from the supplied Lazy, the response callback and the web view.
 */
package com.zm.module.task.component

import android.util.Log
import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty
import wendu.webviewjavascriptbridge.WVJBWebView

class ReservedAdDialogHandler(private val fragment: Fragment, private val lazy: Lazy<GameViewModel>, private val property: KProperty<*>, private val webView: WVJBWebView): WVJBWebView.WVJBHandler<Any, Any>{
    override fun handler(data: Any, jsResultCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            Log.e("ahq", "正在加载预留广告弹窗")
            // lazy.value creates the view model on first access; an exception there or inside the
            // helper leads to "0".
            WVJBWebViewHelper.showNormalAdDialog(fragment, data.toString(), lazy.value, jsResultCallback, webView)
            jsResultCallback.onResult("1")
        } catch (e: Throwable) {
            jsResultCallback.onResult("0")
        }
    }
}
