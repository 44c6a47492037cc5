package com.zm.module.walk.data

/** A listening interest offered on the info-collect page. */
data class InfoCategoryEntity(
    val id: Int = 0,
    val icon_url: String? = null,
    val category_name: String? = null,
    var isSelected: Boolean = false
)
