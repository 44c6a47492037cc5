package com.zm.module.walk.data

/** A category tab of the bookstore; id 0 is the rank entry the page adds itself. */
data class ClassifyEntity(
    val category_name: String = "",
    val icon: String = "",
    val id: Long = 0
)
