/*
 * Triggers a refresh of the shared coin-info LiveData and then answers "1", ignoring the call's
 * data.
 */
package com.zm.module.task.component

import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

object RefreshCoinInfoHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, response: WVJBWebView.WVJBResponseCallback<Any>) {
        CoinInfoLiveData.refresh()
        response.onResult("1")
    }
}
