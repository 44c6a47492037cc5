/*
 * Binds album search results into rows with a cover, a title, tags, a formatted play count and a
 * conditionally shown tvIcon. The layout and binding class are shared with TypeAlbumsAdapter,
 * which sets everything here except the icon.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.gone
import com.zm.base.ext.loadImage
import com.zm.base.ext.visible
import com.zm.module.walk.R
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.databinding.ItemSearchBinding
import configs.Constants
import helpers.QmctDbWorkHelper
import kit.util.common.format.NumberFormatUtils

class SearchAdapter : BaseQuickAdapter<ClassifyAlbumsEntity, BaseDataBindingHolder<ItemSearchBinding>>(R.layout.item_search) {
    override fun convert(holder: BaseDataBindingHolder<ItemSearchBinding>, item: ClassifyAlbumsEntity) {
        holder.dataBinding?.apply {
            ivItemSearch.loadImage(item.cover_url)
            tvItemSearchTitle.text = item.album_title
            tvItemPlayMsg.text = item.album_tags
            // The raw count goes through NumberFormatUtils.formatCount rather than being shown as
            // is.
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
