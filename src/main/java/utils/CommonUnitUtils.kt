package utils

import com.lzx.starrysky.SongInfo
import core.common.base.router.RouteNavigator

/** Helpers shared by the listening screens. */
object CommonUnitUtils {

    /** Plays [songInfo] from its saved position: opens the player page with it. */
    fun playSong(songInfo: SongInfo) {
        RouteNavigator.navigate("/module_walk/play", mapOf("songInfo" to songInfo))
    }
}
