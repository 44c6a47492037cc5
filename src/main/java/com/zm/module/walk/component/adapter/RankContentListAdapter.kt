/*
 * Binds ranked album entries as type 1 record rows, while type 0 uses a separate layout that
 * convert leaves unbound. Each record row loads its cover through Glide with a center crop
 * followed by 8dp rounded corners, shows the title and a formatted play count, and passes the
 * whole item to clickItemCallBack when the row is tapped. tvIcon is visible for logged-in users or
 * when the stored config has is_reveal 1.
 */
package com.zm.module.walk.component.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.base.ext.hide
import com.zm.base.ext.show
import com.zm.module.walk.R
import com.zm.module.walk.data.RankContentData
import configs.Constants
import helpers.QmctDbWorkHelper
import lib.common.base.utils.DensityUtils
import kit.util.common.format.NumberFormatUtils

class RankContentListAdapter :
    BaseMultiItemQuickAdapter<RankContentData, BaseViewHolder>() {

    init {
        addItemType(1, R.layout.item_record)
        addItemType(0, R.layout.adapter_nomore_layout)
    }

    var clickItemCallBack: (RankContentData) -> Unit = {}

    override fun convert(helper: BaseViewHolder, item: RankContentData) {
        when (helper.itemViewType) {
            1 -> {
                val ivCover = helper.getView<ImageView>(R.id.ivCover)
                //配置
                val requestOptions = RequestOptions()
                val radius = RoundedCorners(DensityUtils.dpToPxInt(8))
                // Order matters: cropping first fills the view, then the corners are rounded on
                // the cropped bitmap.
                requestOptions.transforms(CenterCrop(), radius)
                Glide.with(ivCover).load(item.cover_url).apply(requestOptions)
                    .into(ivCover)
                helper.getView<TextView>(R.id.tvTitle).text = item.album_title
                helper.getView<TextView>(R.id.tvPlayCount).text =
                    NumberFormatUtils.formatCount(item.play_count)

                helper.getView<ConstraintLayout>(R.id.root).setOnClickListener {
                    clickItemCallBack(item)
                }
                // A missing config counts as not revealed.
                if (Constants.isLogin() || (QmctDbWorkHelper.getQmctConfig()?.is_reveal == 1)) {
                    helper.getView<TextView>(R.id.tvIcon).show()
                } else {
                    helper.getView<TextView>(R.id.tvIcon).hide()
                }
            }
        }
    }
}
