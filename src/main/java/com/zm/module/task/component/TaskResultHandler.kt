/*
 * Handles the page's game result. On success it passes the reported level to
 * GameViewModel.onLevelSuccess; on failure it shows the game ad dialog with no coin data. The
 * parsed JSON stays on WVJBWebViewHelper.gameJsonObject.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.Lazy
import kotlin.reflect.KProperty
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class TaskResultHandler(private val viewModel: Lazy<GameViewModel>, private val viewModelProperty: KProperty<*>, private val fragment: Fragment, private val webView: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            // The parsed result is kept on the helper and read back from there
            WVJBWebViewHelper.gameJsonObject = json
            // A missing isSuccess field throws and answers "0", though the JSON was already stored
            // on the helper.
            if (WVJBWebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
                var level = WVJBWebViewHelper.gameJsonObject.getInt("level")
                viewModel.value.onLevelSuccess(level)
            } else {
                // The coin argument is null here, since no coin update triggered this dialog.
                WVJBWebViewHelper.showGameAdDialog(fragment, null, viewModel.value, webView)
            }
            callback.onResult("1")
        } catch (ex: Throwable) {
            // Failures in onLevelSuccess or in showing the dialog also land here and answer "0".
            callback.onResult("0")
        }
    }
}
