package com.zm.module.walk.data

import android.view.View

/** A feed-ad row of the bookstore home; adView is set once the ad has loaded. */
class AdRecommendEntity : BaseRecommendEntity() {
    /**
     * Stays null until the ad has loaded. Item type 1 selects the ad row.
     */
    var adView: View? = null
    override val itemType: Int get() = 1
}
