/*
 * Shows a list of tag strings with at most one tag value highlighted, chosen by setSelectedTag.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.module.walk.R
import com.zm.module.walk.databinding.ItemClassifyTagBinding

class TypeTagAdapter : BaseQuickAdapter<String, BaseDataBindingHolder<ItemClassifyTagBinding>>(R.layout.item_classify_tag) {
    private var selectedTag: String = ""
    override fun convert(holder: BaseDataBindingHolder<ItemClassifyTagBinding>, item: String) {
        holder.dataBinding?.apply {
            tvItemTag.text = item
            // Selection is matched by string equality, so duplicate tags all highlight together.
            tvItemTag.isSelected = selectedTag == item
        }
    }

    /**
     * Rebinds every row so the old highlight clears and the new one appears.
     */
    fun setSelectedTag(tag: String) {
        selectedTag = tag
        notifyDataSetChanged()
    }

}
