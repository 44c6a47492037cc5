package repository

import com.zm.base.Kue
import configs.kueOf

/** Tells the server that a system-notification ad was tapped. */
object SysNotifyRepository {
    fun notifyAdClick(id: Int?, showId: Int?, adType: Int?) {
        Kue.getInstance().kueOf().request {
            setUrl("notify/click")
            // Null values are sent as they are, and all three keys stay in the map.
            setData(mapOf("id" to id, "show_id" to showId, "ad_type" to adType))
        }
    }
}
