/*
 * Binds collected play records through data binding: the cover image, the album title, and a
 * progress line built from position and the formatted play_time. tvIcon is shown when the user is
 * logged in or the stored config has is_reveal 1, and hidden otherwise, including when no config
 * exists.
 */
package com.zm.module.walk.component.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.zm.base.ext.hide
import com.zm.base.ext.loadImage
import com.zm.base.ext.show
import com.zm.module.walk.R
import com.zm.module.walk.databinding.ItemCollectBinding
import configs.Constants
import entity.CollectPlayRecord
import helpers.QmctDbWorkHelper
import utils.CommonUnitUtils

class CollectAdapter :
    BaseQuickAdapter<CollectPlayRecord, BaseDataBindingHolder<ItemCollectBinding>>(R.layout.item_collect) {
    override fun convert(holder: BaseDataBindingHolder<ItemCollectBinding>, item: CollectPlayRecord) {
        // Nothing is bound if the holder has no binding.
        holder.dataBinding?.run {
            ivCover.loadImage(item.cover_url)
            tvTitle.text=item.album_title
            tvPlayCount.text = "听至第${item.position}集${CommonUnitUtils.getTimeFormat(item.play_time)}"
            if (!(Constants.isLogin() || QmctDbWorkHelper.getQmctConfig()?.is_reveal==1)){
                tvIcon.hide()
            }else{
                tvIcon.show()
            }
        }
    }
}
