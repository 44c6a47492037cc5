/*
 * Binds category albums into the same item_search layout that SearchAdapter uses, with a cover, a
 * title, tags and a formatted play count.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.loadImage
import com.zm.module.walk.R
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.databinding.ItemSearchBinding
import kit.util.common.format.NumberFormatUtils

class TypeAlbumsAdapter : BaseQuickAdapter<ClassifyAlbumsEntity, BaseDataBindingHolder<ItemSearchBinding>>(R.layout.item_search) {
    override fun convert(holder: BaseDataBindingHolder<ItemSearchBinding>, item: ClassifyAlbumsEntity) {
        // tvIcon is never touched here, so it keeps whatever visibility the layout declares.
        holder.dataBinding?.apply {
            ivItemSearch.loadImage(item.cover_url)
            tvItemSearchTitle.text = item.album_title
            tvItemPlayMsg.text = item.album_tags
            tvItemPlayCount.text = NumberFormatUtils.formatCount(item.play_count)
        }
    }

}
