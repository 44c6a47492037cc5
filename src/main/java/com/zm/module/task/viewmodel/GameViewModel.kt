package com.zm.module.task.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.base.Kue
import com.zm.module.task.data.GameCoinEntity
import configs.kueRequest
import configs.responseCode
import configs.toEntity

/**
 * The task page's game state: coins that a level or a dialog earned go out on the live data that
 * WVJBWebViewHelper observes (coinChangeData opens the jump dialog, coinUpdateData the game dialog).
 */
class GameViewModel : ViewModel() {
    val coinBalanceData = MutableLiveData<GameCoinEntity>()
    val coinChangeData = MutableLiveData<GameCoinEntity>()
    val coinData = MutableLiveData<GameCoinEntity>()
    val coinUpdateData = MutableLiveData<GameCoinEntity>()
    val coinRefreshData = MutableLiveData<GameCoinEntity>()
    val taskServiceData = MutableLiveData<Boolean>()

    /** A normal-ad dialog's confirmed coins. */
    fun postCoinChange(entity: GameCoinEntity) = coinChangeData.postValue(entity)

    /** Reports the level the jump game reached; the coins it earned open the jump dialog. */
    fun updateLevel(level: Int) = requestCoins("game/level", level, coinChangeData)

    /** Reports a passed level; its coins open the game dialog. */
    fun onLevelSuccess(level: Int) = requestCoins("game/level_success", level, coinUpdateData)

    /** Asks for the invite text to share; the text and coins it answers go to coinBalanceData. */
    fun requestShareText() = requestCoins("share/text", 0, coinBalanceData)

    /**
     * Sends the same request to the same target as requestShareText. No code is sent.
     */
    fun submitInviteCode() = requestShareText()

    /**
     * Only responseCode 0 posts a value. Other codes and failures post nothing, so observers see
     * no change.
     */
    private fun requestCoins(path: String, level: Int, target: MutableLiveData<GameCoinEntity>) {
        Kue.instance.kueRequest().request {
            url = path
            // The share text request sends level 0.
            data = mapOf("level" to level)
            // postValue works off the main thread. If several values are posted before dispatch,
            // only the last reaches observers.
            onSuccess { if (it.responseCode() == 0) target.postValue(toEntity(it, GameCoinEntity::class.java)) }
        }
    }
}
