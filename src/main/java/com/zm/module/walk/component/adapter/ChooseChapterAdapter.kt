/*
 * Lists string labels as selectable items, with curPage holding the one selected position,
 * starting at the constructor's currentPage. A tap marks the tapped view selected, moves curPage
 * to it, rebinds the old position and reports the new position to clickItemCallBack.
 */
package com.zm.module.walk.component.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R

class ChooseChapterAdapter(currentPage: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_chapter_list) {

    private var previousPosition = -1
    private var curPage = currentPage

    var clickItemCallBack: (Int) -> Unit = {}

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvItem = holder.getView<TextView>(R.id.content)
        tvItem.text = item
        tvItem.isSelected = when (holder.layoutPosition) {
            curPage -> true
            else -> false
        }
        tvItem.setOnClickListener {
            tvItem.isSelected = true
            previousPosition = curPage
            curPage = holder.layoutPosition
            // Rebinding the old row reruns convert, which clears its selection because curPage has
            // already moved.
            notifyItemChanged(previousPosition)
            clickItemCallBack(holder.layoutPosition)
        }
    }
}
