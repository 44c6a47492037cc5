/*
 * On each coin update, passes the new value, the lazily resolved GameViewModel and the web view to
 * WVJBWebViewHelper.showGameAdDialog, then refreshes the shared coin info.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel

import kotlin.reflect.KProperty

import livedata.CoinInfoLiveData

import wendu.webviewjavascriptbridge.WVJBWebView

/** 金币数据变化时弹出游戏广告弹窗，并刷新金币信息 */
class CoinUpdateObserver(
    private val fragment: Fragment,
    private val viewModel: Lazy<GameViewModel>,
    private val mWebView: WVJBWebView,
    private val owner: KProperty<*>? = null
) : Observer<GameCoinEntity> {
    override fun onChanged(it: GameCoinEntity) {
        // viewModel.value resolves the lazy view model on first use, so it isn't created until a
        // coin change arrives.
        WVJBWebViewHelper.showGameAdDialog(fragment,it, viewModel.value, mWebView)
        CoinInfoLiveData.refresh()
    }
}
