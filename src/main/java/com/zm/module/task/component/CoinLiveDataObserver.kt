/*
 * Observer that ignores the delivered GameCoinEntity and only asks CoinInfoLiveData to refresh on
 * every coin data change.
 */
package com.zm.module.task.component

import androidx.lifecycle.Observer

import com.zm.module.task.data.GameCoinEntity

import livedata.CoinInfoLiveData

/** 金币数据变化时刷新金币信息 */
object CoinLiveDataObserver : Observer<GameCoinEntity> {
    override fun onChanged(it: GameCoinEntity) {
        CoinInfoLiveData.refresh()
    }
}
