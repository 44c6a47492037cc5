package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

/** After the invite share step: the balance changed, so the app's coins and the page's are refreshed. */
class CoinBalanceObserver(private val webView: WVJBWebView) : Observer<GameCoinEntity> {
    override fun onChanged(value: GameCoinEntity) {
        CoinInfoLiveData.refresh()
        webView.callHandler("getGameCoin")
    }
}
