/*
 * Binds play-history records into rows showing the cover, a title, a progress line with formatted
 * play time, and a conditionally shown tvIcon. The holder's data binding is nullable, so a holder
 * without a binding is left unbound.
 */
package com.zm.module.walk.component.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.gone
import com.zm.base.ext.loadCover
import com.zm.base.ext.visible
import com.zm.module.walk.R
import com.zm.module.walk.databinding.ItemRecordBinding
import configs.Constants
import entity.CollectPlayRecord
import helpers.QmctDbWorkHelper
import utils.CommonUnitUtils

class RecordAdapter : BaseQuickAdapter<CollectPlayRecord, BaseDataBindingHolder<ItemRecordBinding>>(R.layout.item_record) {
    override fun convert(holder: BaseDataBindingHolder<ItemRecordBinding>, item: CollectPlayRecord) {
        holder.dataBinding?.apply {
            ivCover.loadCover(item.cover_url)
            // TextUtils.isEmpty treats null and "" alike, so a record with no album title falls
            // back to its track title.
            tvTitle.text = if (TextUtils.isEmpty(item.album_title)) item.track_title else item.album_title
            // Combines the chapter position with the play time after
            // CommonUnitUtils.formatPlayTime formats it.
            tvPlayCount.text = "听至第${item.position}章${CommonUnitUtils.formatPlayTime(item.play_time)}"
            // The stored config is only consulted when the global flag is off
            if (Constants.isRevealEnabled() || QmctDbWorkHelper.getConfig()?.is_reveal == 1) {
                tvIcon.visible()
            } else {
                tvIcon.gone()
            }
        }
    }

}
