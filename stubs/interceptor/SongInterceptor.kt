/*
 * Stand-in for the song interceptor of the app's StarrySky fork (StarrySky is not served): the
 * player runs each added interceptor, in order, before a song starts; each one answers through
 * the callback, on any thread.
 */
package interceptor

import com.lzx.starrysky.SongInfo

abstract class SongInterceptor {
    abstract fun getTag(): String

    abstract fun intercept(nextSongInfo: SongInfo?, callback: SongInterceptCallback)
}

interface SongInterceptCallback {
    /** Go on to the next interceptor, then play [songInfo]. */
    fun onContinue(songInfo: SongInfo?)

    /** Don't play; [msg] says why. */
    fun onInterrupt(msg: String?)
}
