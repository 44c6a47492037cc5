/*
 * Shows rank categories as a single-selection list, with position 0 selected at the start. A tap
 * selects the tapped view, stores its position in selectedPosition, rebinds the previous position
 * so that row is cleared, and passes the category's level1_rank_id, not its position, to
 * clickItemCallBack.
 */
package com.zm.module.walk.component.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.RankTypeOriginBean

class RankCategoryAdapter : BaseQuickAdapter<RankTypeOriginBean, BaseViewHolder>(R.layout.item_rank_category_list) {
    private var previousPosition=-1
    private var selectedPosition=0

    var clickItemCallBack: (Int) -> Unit = {}

    override fun convert(holder: BaseViewHolder, item: RankTypeOriginBean) {
        val category = holder.getView<TextView>(R.id.category)
        category.text = item.level1_rank_title
        // Selection is worked out again from selectedPosition on every bind, so recycled views do
        // not keep stale state.
        holder.getView<TextView>(R.id.category).isSelected = when (holder.layoutPosition) {
            selectedPosition -> true
            else -> false
        }

        holder.getView<TextView>(R.id.category).setOnClickListener {
            holder.getView<TextView>(R.id.category).isSelected = true
            previousPosition = selectedPosition
            selectedPosition = holder.layoutPosition
            notifyItemChanged(previousPosition)
            clickItemCallBack(item.level1_rank_id)
        }

    }
}
