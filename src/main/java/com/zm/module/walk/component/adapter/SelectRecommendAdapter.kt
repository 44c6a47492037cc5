/*
 * Binds recommended albums into rows with a rounded cover, a title, tags, a formatted play count
 * and a conditionally shown tvIcon. The row fields match SearchAdapter's, but the layout and
 * binding class differ and the cover uses loadRoundImage instead of loadImage.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.gone
import com.zm.base.ext.loadRoundImage
import com.zm.base.ext.visible
import com.zm.module.walk.R
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.databinding.ItemChoseRecommendBinding
import configs.Constants
import helpers.QmctDbWorkHelper
import kit.util.common.format.NumberFormatUtils

class SelectRecommendAdapter : BaseQuickAdapter<ClassifyAlbumsEntity, BaseDataBindingHolder<ItemChoseRecommendBinding>>(R.layout.item_chose_recommend) {
    override fun convert(holder: BaseDataBindingHolder<ItemChoseRecommendBinding>, item: ClassifyAlbumsEntity) {
        holder.dataBinding?.apply {
            // The value 5 is passed as loadRoundImage's rounding argument.
            ivItemHomeHot.loadRoundImage(item.cover_url, 5)
            tvItemHomeHotTitle.text = item.album_title
            tvItemPlayMsg.text = item.album_tags
            tvItemPlayCount.text = NumberFormatUtils.formatCount(item.play_count)
            // The stored config is only consulted when the global flag is off
            if (Constants.isRevealEnabled() || QmctDbWorkHelper.getConfig()?.is_reveal == 1) {
                tvIcon.visible()
            } else {
                tvIcon.gone()
            }
        }
    }

}
