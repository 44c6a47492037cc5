/*
 * Stand-in for the StarrySky player (com.github.EspoirX:StarrySky is JitPack-only and not served):
 * the play queue, the song interceptors run before a song starts, the play state and the position.
 * It plays no sound: while playing, the position moves on with the clock.
 */
package com.lzx.starrysky

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import interceptor.SongInterceptCallback
import interceptor.SongInterceptor

object StarrySky {
    const val IDLE = "IDLE"
    const val PLAYING = "PLAYING"
    const val PAUSE = "PAUSE"
    const val ERROR = "ERROR"

    private val interceptors = ArrayList<SongInterceptor>()
    private val queue = ArrayList<SongInfo>()
    private var now: SongInfo? = null
    private var state = IDLE
    private var positionMs = 0L
    private var startedAt = 0L

    /** The play state (IDLE, PLAYING, PAUSE, ERROR), posted on each change. */
    val playState = MutableLiveData(IDLE)

    /** Why the last song did not start (an interceptor's message), or null. */
    @Volatile
    var errorMessage: String? = null
        private set

    fun addInterceptor(interceptor: SongInterceptor) = synchronized(this) {
        if (interceptors.none { it.getTag() == interceptor.getTag() }) interceptors.add(interceptor)
    }

    fun clearInterceptors() = synchronized(this) { interceptors.clear() }

    fun getPlayList(): List<SongInfo> = synchronized(this) { ArrayList(queue) }

    fun updatePlayList(list: List<SongInfo>) = synchronized(this) {
        queue.clear()
        queue.addAll(list)
    }

    fun nowPlaying(): SongInfo? = now

    fun nowIndex(): Int = synchronized(this) { queue.indexOfFirst { it.songId == now?.songId } }

    fun getState(): String = state

    fun isPlaying() = state == PLAYING

    /** Plays [song], adding it to the queue when it isn't there; it starts at its progress (s). */
    fun playMusicByInfo(song: SongInfo) {
        synchronized(this) { if (queue.none { it.songId == song.songId }) queue.add(song) }
        start(song, 0)
    }

    fun playMusicByIndex(index: Int) {
        val song = synchronized(this) { queue.getOrNull(index) } ?: return
        start(song, 0)
    }

    fun skipToNext() = playMusicByIndex(nowIndex() + 1)

    fun skipToPrevious() = playMusicByIndex(nowIndex() - 1)

    fun pause() = synchronized(this) {
        if (state != PLAYING) return
        positionMs = getPlayingPosition()
        set(PAUSE)
    }

    fun restore() = synchronized(this) {
        if (state != PAUSE) return
        startedAt = SystemClock.elapsedRealtime()
        set(PLAYING)
    }

    fun seekTo(ms: Long) = synchronized(this) {
        positionMs = ms
        startedAt = SystemClock.elapsedRealtime()
    }

    /** The position in the song now playing, in ms. */
    fun getPlayingPosition(): Long = synchronized(this) {
        if (state == PLAYING) positionMs + SystemClock.elapsedRealtime() - startedAt else positionMs
    }

    /** Runs interceptor [i] and those after it; the song starts once all have let it go on. */
    private fun start(song: SongInfo, i: Int) {
        val interceptor = synchronized(this) { interceptors.getOrNull(i) }
        if (interceptor == null) {
            begin(song)
            return
        }
        interceptor.intercept(song, object : SongInterceptCallback {
            override fun onContinue(songInfo: SongInfo?) = start(songInfo ?: song, i + 1)

            override fun onInterrupt(msg: String?) = synchronized(this@StarrySky) {
                errorMessage = msg
                set(ERROR)
            }
        })
    }

    private fun begin(song: SongInfo) = synchronized(this) {
        errorMessage = null
        now = song
        positionMs = maxOf(song.progress * 1000L, song.skipBeginMs)
        startedAt = SystemClock.elapsedRealtime()
        set(PLAYING)
    }

    private fun set(newState: String) {
        state = newState
        playState.postValue(newState)
    }
}
