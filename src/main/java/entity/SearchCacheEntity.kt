/*
 * Room table mapping each search keyword, its primary key, to an id.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_cache")
data class SearchCacheEntity(
    @PrimaryKey
    var keyword: String,

    var id: Long,
)
