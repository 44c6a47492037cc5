package kit.media.core

import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky

/** The app's facade over the player: the album's chapter list as the play queue, and what is playing. */
class AppSettings private constructor() {
    /**
     * Empty until setSongList is called, so an early refresh gives the player an empty queue.
     */
    private var songList: List<SongInfo> = emptyList()

    fun setSongList(list: List<SongInfo>) {
        songList = list
    }

    /** Hands the list set last to the player as its queue. */
    fun refresh() = StarrySky.updatePlayList(songList)

    /** How often, in ms, the player page shows the position. */
    var progressInterval = 1000L
        private set

    /** Sets [progressInterval]; with [autoPlay], starts the queue when nothing of it is playing. */
    fun update(intervalMs: Int, autoPlay: Boolean) {
        progressInterval = intervalMs.toLong()
        // A nowIndex below 0 means nothing in the queue is playing, so playback starts at the
        // first chapter.
        if (autoPlay && StarrySky.nowIndex() < 0) StarrySky.playMusicByIndex(0)
    }

    /**
     * Gives an empty string, not null, when nothing is playing.
     */
    fun getPlayingTrackId(): String = StarrySky.nowPlaying()?.songId ?: ""

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance() = instance
    }
}
