/*
 * Binds play-history records into a compact row with a cover, a title and a chapter label. Unlike
 * RecordAdapter, it shows no play time and no tvIcon.
 */
package com.zm.module.walk.component.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.loadCover
import com.zm.module.walk.R
import com.zm.module.walk.databinding.ItemRecordHomeBinding
import entity.CollectPlayRecord

class RecordHomeAdapter : BaseQuickAdapter<CollectPlayRecord, BaseDataBindingHolder<ItemRecordHomeBinding>>(R.layout.item_record_home) {
    override fun convert(holder: BaseDataBindingHolder<ItemRecordHomeBinding>, item: CollectPlayRecord) {
        holder.dataBinding?.apply {
            ivCover.loadCover(item.cover_url)
            // An empty or null album title falls back to the track title.
            tvTitle.text = if (TextUtils.isEmpty(item.album_title)) item.track_title else item.album_title
            // Only the position is shown here, with no formatted play time.
            tvPlayCount.text = "第${item.position}章"
        }
    }
}
