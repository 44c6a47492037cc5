/*
 * Stateless singleton observer: any coin change, whatever its content, only triggers a refresh of
 * CoinInfoLiveData.
 */
package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData

/**
 * 金币发生变化
 * 更新所有已获取的金币信息
 */
internal object CoinInfoObserver : Observer<GameCoinEntity> {
    override fun onChanged(coin: GameCoinEntity) {
        CoinInfoLiveData.refresh()
    }
}
