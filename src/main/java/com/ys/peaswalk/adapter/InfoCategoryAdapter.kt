/*
 * Binds InfoCategoryEntity rows to item_infocategory, showing each row's icon, name and selection
 * state. toggleSelected flips an item's flag, then triggers a full rebind so convert redraws it.
 */
package com.ys.peaswalk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.ys.peaswalk.R
import com.ys.peaswalk.databinding.ItemInfocategoryBinding
import com.zm.base.ext.loadUrl
import com.zm.module.walk.data.InfoCategoryEntity

class InfoCategoryAdapter :
    BaseQuickAdapter<InfoCategoryEntity, BaseDataBindingHolder<ItemInfocategoryBinding>>(R.layout.item_infocategory) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemInfocategoryBinding>,
        item: InfoCategoryEntity
    ) {
        // If the row has no data binding, it returns without binding anything.
        val binding = holder.dataBinding ?: return
        binding.ivItemCategory.loadUrl(item.icon_url)
        binding.tvItemCategory.text = item.category_name
        binding.clInfoCategory.isSelected = item.isSelected
    }

    /**
     * The position must be a valid index into data, or the lookup throws
     * IndexOutOfBoundsException; every row is rebound afterwards, not just the toggled one.
     */
    fun toggleSelected(position: Int) {
        val item = data[position]
        item.isSelected = !item.isSelected
        notifyDataSetChanged() // 通知适配器更新
    }
}
