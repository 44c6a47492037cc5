/*
 * Takes the level the page reports, stores the parsed JSON on WVJBWebViewHelper.jumpJsonObject and
 * passes the level to GameViewModel.updateLevel.
 */
package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import kotlin.Lazy
import kotlin.reflect.KProperty
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class
ReportLevelHandler(private val viewModel: Lazy<GameViewModel>, private val viewModelProperty: KProperty<*>) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            // The JSON is stored on the helper before the level is read, so it stays stored even
            // if getInt then fails.
            WVJBWebViewHelper.jumpJsonObject = json

            val level = WVJBWebViewHelper.jumpJsonObject.getInt("level")
            viewModel.value.updateLevel(level)

            callback.onResult("1")
        } catch (ex: Throwable) {
            // Bad JSON, a missing or non-integer level, or a throw from updateLevel all answer
            // "0".
            callback.onResult("0")
        }
    }
}
