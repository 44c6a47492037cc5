package entity

/**
 * A system-notification ad as the broadcast's "entity" extra carries it (JSON): its ids, the coins
 * a tap earns, the big image and the route a tap opens.
 */
data class SysNotifyEntity(
    val id: Int? = null,
    val show_id: Int? = null,
    val ad_type: Int? = null,
    val coin: Int? = null,
    val background_img: String? = null,
    val h5_url: String? = null
)
