/*
 * Observer that discards the emitted GameCoinEntity and calls CoinInfoLiveData.refresh() on every
 * change notification.
 */
package com.zm.module.task.component

import androidx.lifecycle.Observer

import com.zm.module.task.data.GameCoinEntity

import livedata.CoinInfoLiveData

/** 金币信息刷新 */
object CoinRefreshObserver : Observer<GameCoinEntity> {
    override fun onChanged(it: GameCoinEntity) {
        CoinInfoLiveData.refresh()
    }
}
