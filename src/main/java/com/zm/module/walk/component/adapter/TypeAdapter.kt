/*
 * Binds category entries into rows with a name and an icon image. The image is loaded with
 * svg_rank as its placeholder drawable.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.loadImageWithPlaceholder
import com.zm.module.walk.R
import com.zm.module.walk.data.ClassifyEntity
import com.zm.module.walk.databinding.ItemClassifyBinding

class TypeAdapter : BaseQuickAdapter<ClassifyEntity, BaseDataBindingHolder<ItemClassifyBinding>>(R.layout.item_classify) {
    override fun convert(holder: BaseDataBindingHolder<ItemClassifyBinding>, item: ClassifyEntity) {
        holder.dataBinding?.apply {
            tvItemClassify.text = item.category_name
            // R.drawable.svg_rank is passed to loadImageWithPlaceholder as the placeholder
            // drawable for item.icon.
            ivItemClassify.loadImageWithPlaceholder(item.icon, R.drawable.svg_rank)
        }
    }
}
