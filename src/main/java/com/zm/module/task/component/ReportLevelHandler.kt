package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import kotlin.Lazy
import kotlin.reflect.KProperty
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class
ReportLevelHandler(private val viewModel: Lazy<GameViewModel>, private val viewModelProperty: KProperty<*>) : WVJBWebView.k_2<Any, Any> {
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        try {
            val json = JSONObject(data.toString())
            val gameData = json
            GameWVJBWebViewHelper.payload = gameData

            val level = GameWVJBWebViewHelper.payload.getInt("level")
            viewModel.value.reportLevel(level)

            callback.onResult("1")
        } catch (ex: Throwable) {
            callback.onResult("0")
        }
    }
}
