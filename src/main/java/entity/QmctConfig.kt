/*
 * Holds a config record stored as one Room row and parsed by Gson; the three nested groups are
 * embedded, flattening their fields into this table's columns.
 */
package entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class QmctConfig(
    @PrimaryKey val id: Long,
    @Embedded val flash_sale: FlashSale,
    @Embedded val record: Record,
    @Embedded val unlock_free: UnlockFree,
    val is_reveal: Int,
    val is_skip: Int
) {
    data class FlashSale(
        val hour: Int,
        val inte_minute: Int,
        val prob: Int,
        @SerializedName("server_ball") val server_ball: Int
    )

    /**
     * unlock_ball is read from the JSON key server_ball, within this nested object.
     */
    data class UnlockFree(
        val server: Int,
        @SerializedName("server_ball") val unlock_ball: Int,
        val unlock_time: Int,
    )

    data class Record(
        val record_album: Int? = 3,
        val vip_record_album: Int? = 20
    )
}
