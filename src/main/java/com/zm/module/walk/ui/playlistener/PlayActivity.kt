/*
 * Drives the player screen on top of StarrySky's shared playback state. onCreate picks the song
 * and wires the buttons. It then watches the play state to refresh the labels and save the record,
 * and asks the view model for the album's chapters. A main-looper tick refreshes the position
 * label until onDestroy removes it. The view model's position starts playback only when nothing is
 * queued, so an open queue is not restarted.
 */
package com.zm.module.walk.ui.playlistener

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.zm.base.BaseActivity
import com.zm.module.walk.R
import com.zm.module.walk.dialog.ChapterListDialog
import event.bus.ChapterRefreshEvent
import helpers.QmctDbWorkHelper
import kit.media.core.AppSettings
import utils.CommonUnitUtils

/**
 * The player (/module_walk/play {songInfo}): loads the album's chapters into the play queue; play,
 * pause, next, previous and the chapter list; keeps the song playing as its album's listen record.
 */
class PlayActivity : BaseActivity() {
    private val viewModel by lazy { ViewModelProvider(this).get(PlayViewModel::class.java) }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shows the position, then posts itself again after progressInterval milliseconds.
     */
    private val tick = object : Runnable {
        override fun run() {
            showPosition()
            handler.postDelayed(this, AppSettings.getInstance().progressInterval)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        // The song comes from the intent, else from what is playing now; with neither, the
        // activity finishes before any view is wired.
        val song = intent.getParcelableExtra<SongInfo>("songInfo") ?: StarrySky.nowPlaying() ?: return finish()
        findViewById<TextView>(R.id.btnPlay).setOnClickListener {
            // Playing pauses, paused restores, and any other state replays the current song; if no
            // song is current, nothing happens.
            if (StarrySky.isPlaying()) StarrySky.pause() else if (StarrySky.getState() == StarrySky.PAUSE) StarrySky.restore()
            else StarrySky.nowPlaying()?.let { StarrySky.playMusicByInfo(it) }
        }
        findViewById<TextView>(R.id.btnNext).setOnClickListener { StarrySky.skipToNext() }
        findViewById<TextView>(R.id.btnPrev).setOnClickListener { StarrySky.skipToPrevious() }
        findViewById<TextView>(R.id.btnChapters).setOnClickListener {
            // A negative nowIndex (nothing queued) is clamped to 0, so the list opens at the first
            // chapter; a picked index is played from the queue.
            ChapterListDialog().setBookId(song.artistId).locateChapter(maxOf(StarrySky.nowIndex(), 0))
                .setCallBack { StarrySky.playMusicByIndex(it) }.show(supportFragmentManager, "chapter_list")
        }
        StarrySky.playState.observe(this) { state ->
            val now = StarrySky.nowPlaying()
            findViewById<TextView>(R.id.tvSongName).text = now?.songName
            findViewById<TextView>(R.id.tvAlbumName).text = now?.artist
            findViewById<TextView>(R.id.btnPlay).setText(if (state == StarrySky.PLAYING) R.string.pause else R.string.play)
            findViewById<TextView>(R.id.tvPlayState).text = if (state == StarrySky.ERROR) StarrySky.errorMessage else ""
            // The record is saved on each PLAYING or PAUSE emission, and again from onPause.
            if (now != null && (state == StarrySky.PLAYING || state == StarrySky.PAUSE)) keepRecord(now)
        }
        // Plays the given position only while nowIndex is negative, that is, while no queue is
        // playing.
        viewModel.positionLiveData.observe(this) { if (StarrySky.nowIndex() < 0) StarrySky.playMusicByIndex(it) }
        // currentIndex is taken as one-based: 3 gives position 2, while 0 or 1 gives 0.
        viewModel.getChapterAllList(song.artistId, song.xmlyArtistId, maxOf(song.currentIndex - 1, 0))
        handler.post(tick)
    }

    private fun showPosition() {
        // The position is in milliseconds and shown in whole seconds: 125400 ms becomes 125.
        findViewById<TextView>(R.id.tvPosition).text =
            CommonUnitUtils.getTimeFormat((StarrySky.getPlayingPosition() / 1000).toInt())
    }

    private fun keepRecord(song: SongInfo) {
        // The record keeps the position in seconds; both events below tell other screens that the
        // record changed.
        QmctDbWorkHelper.saveListenRecord(song, (StarrySky.getPlayingPosition() / 1000).toInt())
        LiveEventBus.get("play_record_change", Boolean::class.java).post(true)
        ChapterRefreshEvent.postValue(true)
    }

    override fun onPause() {
        super.onPause()
        StarrySky.nowPlaying()?.let { keepRecord(it) }
    }

    override fun onDestroy() {
        // Removes the tick before super so no further posts run against a destroyed activity.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
