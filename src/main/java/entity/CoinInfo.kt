/*
 * Mutable holder for coin and money figures; coin is a whole number, the rest are floats, and all
 * default to zero.
 */
package entity

class CoinInfo {
    var coin = 0
    var coin_rmb = 0.0f
    var coin_today = 0.0f
    var coin_total = 0.0f
    var money = 0.0f
}
