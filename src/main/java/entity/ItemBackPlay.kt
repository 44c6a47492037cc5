/*
 * Room row for one playback record, keyed by its start time.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "back_play")
data class ItemBackPlay(
    @PrimaryKey val started_at: Long,
    val duration: Int,
    val play_type: Int = 1,
    val played_secs: Int,
    val track_id: Long,
)
