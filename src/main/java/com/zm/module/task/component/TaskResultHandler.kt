package com.zm.module.task.component

import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.Lazy
import kotlin.reflect.KProperty
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class TaskResultHandler(private val viewModel: Lazy<GameViewModel>, private val viewModelProperty: KProperty<*>, private val fragment: Fragment, private val webView: WVJBWebView?) : WVJBWebView.k_2<Any, Any> {
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        try {
            val json = JSONObject(data.toString())
            // The parsed result is kept on the helper and read back from there
            GameWVJBWebViewHelper.params = json
            if (GameWVJBWebViewHelper.params.getBoolean("isSuccess")) {
                var level = GameWVJBWebViewHelper.params.getInt("level")
                viewModel.value.completeLevel(level)
            } else {
                GameWVJBWebViewHelper.handleTaskResult(fragment, null, viewModel.value, webView)
            }
            callback.onResult("1")
        } catch (ex: Throwable) {
            callback.onResult("0")
        }
    }
}
