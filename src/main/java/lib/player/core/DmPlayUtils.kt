package lib.player.core

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import configs.getPrefs

/**
 * The white-noise player: one MediaPlayer for the app, its state posted to [playerState]. Where the
 * sounds are is a setting: the system property "voices_url", else the preference of that name (a
 * URL or a local folder), stands in for the folder of each sound's URL.
 */
class DmPlayUtils private constructor() {

    enum class State {
        /**
         * IDEA is the starting state, and the state posted when a sound completes.
         */
        PLAYING, IDEA, PAUSE, ERROR;

        fun getState() = name
    }

    val playerState = MutableLiveData(State.IDEA)

    private var player: MediaPlayer? = null
    private var currentUrl: String? = null
    /**
     * True only after the current player has fired onPrepared; release clears it. start is valid
     * only on a prepared player.
     */
    private var prepared = false

    /** Resumes [url] if it is the paused sound, else stops the current one and starts [url]. */
    fun play(url: String) {
        val current = player
        // Resumes only the same URL on a prepared player. Any other call builds a new player.
        if (current != null && prepared && url == currentUrl) {
            current.start()
            playerState.postValue(State.PLAYING)
            return
        }
        // The old player is released before the new one is made, so only one sound plays at a
        // time.
        release()
        currentUrl = url
        val next = MediaPlayer()
        player = next
        next.setOnPreparedListener {
            prepared = true
            it.start()
            playerState.postValue(State.PLAYING)
        }
        next.setOnCompletionListener { playerState.postValue(State.IDEA) }
        // Returning true marks the error as handled, so the completion listener doesn't also fire
        // and overwrite ERROR.
        next.setOnErrorListener { _, _, _ ->
            fail()
            true
        }
        try {
            next.setDataSource(source(url))
            next.prepareAsync()
        } catch (e: Exception) {
            fail()
        }
    }

    fun pause() {
        val current = player ?: return
        // Pauses only a playing sound, so PAUSE is never posted for an idle or failed player.
        if (current.isPlaying) {
            current.pause()
            playerState.postValue(State.PAUSE)
        }
    }

    fun isPlaying() = player?.isPlaying == true

    fun getCurrentUrl() = currentUrl

    private fun source(url: String): String {
        val folder = System.getProperty(VOICES_URL) ?: getPrefs().getString(VOICES_URL, null) ?: return url
        // Only the URL's file name is kept: "x/rain.mp3" with the folder "/sdcard/v/" plays
        // "/sdcard/v/rain.mp3".
        return folder.trimEnd('/') + "/" + url.substringAfterLast('/')
    }

    private fun fail() {
        release()
        playerState.postValue(State.ERROR)
    }

    private fun release() {
        player?.release()
        player = null
        prepared = false
    }

    companion object {
        const val VOICES_URL = "voices_url"

        val instance by lazy { DmPlayUtils() }
    }
}
