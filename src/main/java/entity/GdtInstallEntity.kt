/*
 * Immutable holder of seven settings: five integer dialog and status values plus two Long
 * intervals.
 */
package entity

data class GdtInstallEntity (
    val interface_status: Int,
    val dialog_style: Int,
    val dialog_uv_day: Int,
    val dialog_uv_number: Int,
    val request_interval: Long,
    val ad_sdk_interval: Long,
    val dialog_app_out: Int
)
