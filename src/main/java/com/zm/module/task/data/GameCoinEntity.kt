package com.zm.module.task.data

/** Coins a game or task step earned, as the page's dialogs show them. */
class GameCoinEntity {
    /**
     * Null until the server's answer or setCoin fills it.
     */
    var coin: Int? = null
    /** The invite text to share, in the share step's answer. */
    var text: String? = null

    /**
     * Returns this same entity, so calls can chain.
     */
    fun setCoin(value: Int): GameCoinEntity = apply { coin = value }
}
