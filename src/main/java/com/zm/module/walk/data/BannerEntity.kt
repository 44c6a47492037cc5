package com.zm.module.walk.data

/** A home banner; album_id 0 is the ad slot. */
data class BannerEntity(
    val album_id: Long = 0,
    val img_url: String = ""
)
