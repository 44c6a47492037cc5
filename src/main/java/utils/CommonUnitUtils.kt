package utils

import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import core.common.base.router.RouteNavigator

/** Helpers shared by the listening screens. */
object CommonUnitUtils {

    /** Plays [songInfo] from its saved progress and opens the player page with it. */
    fun playSong(songInfo: SongInfo) {
        StarrySky.playMusicByInfo(songInfo)
        RouteNavigator.navigate("/module_walk/play", mapOf("songInfo" to songInfo))
    }

    /** A play time in seconds as " mm:ss" (" h:mm:ss" from an hour on). */
    fun getTimeFormat(seconds: Int): String {
        // Negative seconds show as zero.
        val s = maxOf(seconds, 0)
        // Both forms keep the leading space: 3725 s gives " 1:02:05" and 65 s gives " 01:05".
        return if (s >= 3600) String.format(" %d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(" %02d:%02d", s / 60, s % 60)
    }

    fun formatPlayTime(seconds: Int) = getTimeFormat(seconds)
}
