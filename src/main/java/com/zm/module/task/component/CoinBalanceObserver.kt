package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.module.share.ShareUtils
import com.zm.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * After the invite share step: the server's invite text goes to WeChat, and as the balance changed
 * the app's coins and the page's are refreshed.
 */
class CoinBalanceObserver(private val webView: WVJBWebView) : Observer<GameCoinEntity> {
    override fun onChanged(value: GameCoinEntity) {
        // No text, or empty text, shares nothing.
        value.text?.takeIf { it.isNotEmpty() }?.let { ShareUtils.shareText(it) }
        CoinInfoLiveData.refresh()
        // Asks the page to reload its own balance.
        webView.callHandler("getGameCoin")
    }
}
