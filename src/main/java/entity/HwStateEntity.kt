/*
 * Immutable pair of integers, state and set_time, with no logic attached.
 */
package entity

data class HwStateEntity(
    val state: Int,
    val set_time: Int
)
