/*
 * Immutable album detail record; @Parcelize generates its Parcelable implementation, so it can
 * pass through Android Intents and Bundles.
 */
package entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AlbumDetailInfo(
        val id: Long,
        val collect: Int,
        val source_album_id: Long,
        val album_title: String,
        val album_tags: String,
        val album_intro: String,
        val cover_url: String,
        val play_count: Long,
        val category_id: Int
): Parcelable
