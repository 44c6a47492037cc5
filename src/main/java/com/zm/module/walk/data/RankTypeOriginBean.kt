package com.zm.module.walk.data

/** A rank group with its ranks. */
data class RankTypeOriginBean(
    val level1_rank_id: Int = 0,
    val level1_rank_title: String = "",
    val list: List<ListBean> = emptyList()
)
