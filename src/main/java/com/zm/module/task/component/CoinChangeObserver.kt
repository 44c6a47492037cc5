package com.zm.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.Lazy
import kotlin.reflect.KProperty
import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

class CoinChangeObserver(private val fragment: Fragment, private val viewModel: Lazy<GameViewModel>, private val viewModelProperty: KProperty<*>, private val webView: WVJBWebView?) : Observer<GameCoinEntity> {
    override fun onChanged(value: GameCoinEntity?) {
        GameWVJBWebViewHelper.handleCoinUpdate(fragment, value, viewModel.value, webView)
        CoinInfoLiveData.refresh()
    }
}
