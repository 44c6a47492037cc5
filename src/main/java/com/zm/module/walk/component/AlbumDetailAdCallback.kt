/*
 * Reports "js_c", "1", "2" for album detail whenever the ad callback receives no ad view,
 * including a null manager.
 */
package com.zm.module.walk.component

import support.common.ad.AdViewManager
import com.zm.datareport.BDReportHelper
import com.zm.lib_ad.AdManager

class AlbumDetailAdCallback : AdManager.AdViewCallback() {
    override fun onAdView(adViewManager: AdViewManager?) {
        super.onAdView(adViewManager)
        if (null == adViewManager?.adView()) {
            BDReportHelper.reportAlbumDetailPage("js_c", "1", "2")
        }
    }
}
