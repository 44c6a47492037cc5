/*
 * Stand-in for the app's fork of StarrySky's SongInfo (com.github.EspoirX:StarrySky is JitPack-only
 * and not served here): one playable chapter, with the fork's extra fields (album id, chapter index,
 * free flag, resume progress, Ximalaya ids, category, free-chapter count). Members are those the
 * app's code reads and writes.
 */
package com.lzx.starrysky

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SongInfo(
    var songId: String = "",
    var songName: String? = "",
    var songCover: String = "",
    var artist: String? = "",
    var artistId: Long = 0,
    var currentIndex: Int = 0,
    var isFree: Int = 0,
    var progress: Int = 0,
    var xmlySongId: Long = 0,
    var xmlyArtistId: Long = 0,
    var categoryId: String? = "",
    var freeChapter: Int = 0,
    var songUrl: String = "",
    var skipBeginMs: Long = 0
) : Parcelable {
    /** Where playback starts when the song is played from its beginning, in ms. */
    fun setSkipBeginSecond(ms: Long) {
        skipBeginMs = ms
    }
}
