/*
 * Room table row keyed by album_id, holding track and album ids, titles, cover URL, play time,
 * position and integer flags such as isCollect and isRecordTag.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving album_id at 0 lets Room generate the key on insert.
 */
@Entity
data class CollectPlayRecord(
    @PrimaryKey(autoGenerate = true)
    var album_id: Long = 0,
    var source_track_id: Long = 0,
    var source_album_id: Long = 0,
    var uid: Int = 0,
    var isfree:Int=1,
    var createtime: Long = 0,
    var play_time: Int = 0,
    var position: Int = 1,
    var cover_url: String = "",
    var track_title: String? = "",
    var album_title: String? = "",
    var track_id: Long = 0,
    var isCollect: Int = 0,
    var isRecordTag: Int = 0,
    var category_id: String? = ""
)
