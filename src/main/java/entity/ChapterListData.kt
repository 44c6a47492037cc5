package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

// 使用PrimaryKey作为主键
@Entity(tableName = "chapter_data")
data class ChapterListData(
        @PrimaryKey var id: Long = 0,
        var position: Int = 1,
        var track_title: String = "",
        var is_advertising: Int = 1,
        var source_track_id: Long = 0
) : Serializable
