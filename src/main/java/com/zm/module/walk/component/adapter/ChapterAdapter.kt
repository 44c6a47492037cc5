/*
 * Binds chapter rows with the track title and a play-state icon, and forwards row taps with the
 * item and its layout position to clickItemCallBack, which is lateinit and must be set before any
 * tap. The icon checks run in order: the playing track first, then the branch where
 * Constants.isLogin() is false, then the plain play icon.
 */
package com.zm.module.walk.component.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.locator.UserDatabaseHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import configs.Constants
import entity.ChapterListData
import kit.media.core.AppSettings

class ChapterAdapter : BaseQuickAdapter<ChapterListData, BaseViewHolder>(R.layout.item_chapter_list) {
    /**
     * Read once at construction, so rows keep comparing against this id until a new adapter is
     * made.
     */
    private val currentPlayingId: String = AppSettings.getInstance().getPlayingTrackId()
    lateinit var clickItemCallBack: ((chapter: ChapterListData, position: Int) -> Unit)

    override fun convert(holder: BaseViewHolder, item: ChapterListData) {
        val text: TextView = holder.getView(R.id.name)
        val play: ImageView = holder.getView(R.id.play)
        text.text = item.track_title
        when {
            // Compared as text, e.g. id 42 matches a stored id of "42".
            item.id.toString() == currentPlayingId -> play.setImageResource(R.drawable.ic_qmct_playing_status)
            !Constants.isLogin() -> {
                val userInfo =
                    UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
                // Member 2 gets the play icon for every item; a null user or any other value shows
                // the lock icon only when is_advertising is 0.
                when (userInfo?.member) {
                    2 -> play.setImageResource(R.drawable.ic_qmct_play)
                    else -> {
                        if (item.is_advertising == 0) {
                            play.setImageResource(R.drawable.ic_qmct_lock_video)
                        } else {
                            play.setImageResource(R.drawable.ic_qmct_play)
                        }
                    }
                }
            }

            else -> play.setImageResource(R.drawable.ic_qmct_play)
        }
        holder.getView<ConstraintLayout>(R.id.root).setOnClickListener {
            clickItemCallBack(item, holder.layoutPosition)
        }
    }
}
