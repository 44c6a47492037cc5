/*
 * Room stores these rows in table back_album, adding a mutable track_id to BaseItemBackAlbum.
 */
package entity

import androidx.room.Entity

@Entity(tableName = "back_album")
data class ItemBackAlbum(var track_id: Long = 0) : BaseItemBackAlbum()
