/*
 * Renders rank-category titles as a single-select list and reports the clicked item's rank id
 * through clickItemCallBack. Selection is tracked by adapter position. A click marks its own view
 * directly and rebinds only the previously selected row, so exactly one row stays highlighted.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.ListBean
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RankTypeAdapter : BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_ranktype_list) {
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    private var selectedPosition = 0
    private var lastSelectedPosition = RecyclerView.NO_POSITION
    var clickItemCallBack: (Int) -> Unit = {}

    override fun convert(holder: BaseViewHolder, item: ListBean) {
        val content = holder.getView<TextView>(R.id.content)
        content.text = item.level2_rank_title
        content.isSelected = holder.layoutPosition == selectedPosition
        content.setOnClickListener {
            content.isSelected = true
            // The old position must be saved before it is overwritten, because it is the row the
            // next line rebinds to clear its highlight.
            lastSelectedPosition = selectedPosition
            selectedPosition = holder.layoutPosition
            // Refresh the previously selected item so it loses its selected state
            notifyItemChanged(lastSelectedPosition)
            clickItemCallBack.invoke(item.level2_rank_id)
        }

    }

    /**
     * Changes only the fields and does not notify, so rows show the reset selection on their next
     * bind.
     */
    fun reset() {
        lastSelectedPosition = RecyclerView.NO_POSITION
        selectedPosition = 0
    }

}
