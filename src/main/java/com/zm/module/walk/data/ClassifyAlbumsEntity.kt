package com.zm.module.walk.data

/** An album in a list (category page, recommend block, search). */
data class ClassifyAlbumsEntity(
    val id: Long = 0,
    val category_id: Long = 0,
    val distinction: Int = 0,
    val cover_url: String = "",
    val album_title: String = "",
    val album_tags: String = "",
    val play_count: Long = 0
)
