package com.zm.module.walk.data

/** A category offered on the interest page. */
data class InfoCategoryEntity(
    val id: Long = 0,
    val icon_url: String = "",
    val category_name: String = "",
    var isSelected: Boolean = false
)
