/*
 * Watches coin updates; each one opens the game ad dialog through WVJBWebViewHelper with the
 * received coin, then refreshes the shared CoinInfoLiveData.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel
import kotlin.reflect.KProperty
import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

/** 金币发生改变
 * 更新所有已获取的金币信息并且刷新
 */
internal class CoinUpdateRefresh(
    private val fragment: Fragment,
    private val viewModel: Lazy<GameViewModel>,
    private val property: KProperty<*>,
    private val view: WVJBWebView
) : Observer<GameCoinEntity> {
    /**
     * viewModel.value resolves the lazy view model only when an update arrives, and the dialog is
     * opened before the refresh.
     */
    override fun onChanged(coin: GameCoinEntity) {
        WVJBWebViewHelper.showGameAdDialog(fragment, coin, viewModel.value, view)
        CoinInfoLiveData.refresh()
    }
}
