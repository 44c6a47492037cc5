package com.zm.module.walk.data

/** One page of search results. */
data class SearchEntity(
    val list: List<ClassifyAlbumsEntity> = emptyList()
)
