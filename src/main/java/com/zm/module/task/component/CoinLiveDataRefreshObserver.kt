/*
 * Singleton observer that ignores the received coin value and only asks CoinInfoLiveData to
 * refresh.
 */
package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData

object CoinLiveDataRefreshObserver : Observer<GameCoinEntity> {
    override fun onChanged(value: GameCoinEntity) {
        CoinInfoLiveData.refresh()
    }
}
