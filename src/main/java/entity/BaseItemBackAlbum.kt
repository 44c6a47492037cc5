/*
 * Open base class holding the fields that album browse records share.
 */
package entity

import androidx.room.PrimaryKey

open class BaseItemBackAlbum {
    var album_id: Long = 0
    /**
     * Room primary key for entities that inherit this field, so browsed_at, not album_id,
     * identifies a row.
     */
    @PrimaryKey
    var browsed_at: Long = 0
}
