package com.zm.module.walk.data

/** One rank of a rank group. */
data class ListBean(
    val level2_rank_id: Int = 0,
    val level2_rank_title: String = ""
)
