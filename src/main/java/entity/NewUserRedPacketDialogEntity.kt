/*
 * Plain data holder for a promotional dialog's activity and ad fields.
 */
package entity

data class NewUserRedPacketDialogEntity(
    val act_flag: String,
    val act_id: Int,
    val act_img: String,
    val act_name: String,
    val act_url: String,
    val ad_type: Int,
    val dialog_ad_pro: Int
)
