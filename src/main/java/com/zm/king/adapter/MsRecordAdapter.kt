/*
 * Fills each row of the ms_item_record list with one MsRecordEntity, putting its time and content
 * into two text views.
 */
package com.zm.king.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lp.mansh2.R
import com.zm.king.bean.MsRecordEntity

class MsRecordAdapter : BaseQuickAdapter<MsRecordEntity, BaseViewHolder>(R.layout.ms_item_record) {
    override fun convert(helper: BaseViewHolder, item: MsRecordEntity) {
        helper.getView<AppCompatTextView>(R.id.tv_time).text = item.time
        // The content view id comes from the magicx.ad R class, not this app's R, unlike tv_time.
        helper.getView<AppCompatTextView>(magicx.ad.R.id.tv_content).text = item.content
    }
}
