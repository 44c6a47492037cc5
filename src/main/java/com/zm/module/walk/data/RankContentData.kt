package com.zm.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An album in a rank; item type 1 is an album row, 0 the no-more footer. */
data class RankContentData(
    val id: Long = 0,
    val cover_url: String = "",
    val album_title: String = "",
    val play_count: Long = 0,
    override val itemType: Int = 1
) : MultiItemEntity
