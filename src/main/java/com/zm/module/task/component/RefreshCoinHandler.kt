/*
 * Bridge handler that calls CoinInfoLiveData.refresh and replies "1" right after that call
 * returns.
 */
package com.zm.module.task.component

import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

object RefreshCoinHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(s: Any?, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        CoinInfoLiveData.refresh()
        wvjbResponseCallback.onResult("1")
    }
}
