/*
 * Holds qid, its only mutable field, beside integer state and three one-letter integer fields.
 */
package entity

data class HwSwitchEntity(
    var qid: String,
    val state: Int,
    val b: Int,
    val l: Int,
    val x: Int
)
