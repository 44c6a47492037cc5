/*
 * Forwards each ad view manager that the ad library reports to WVJBWebViewHelper, after the base
 * callback has run.
 */
package com.zm.module.task.component

import com.zm.lib_ad.AdManager
import support.common.ad.AdViewManager

class AdViewManagerListener : AdManager.AdViewCallback() {
    override fun onAdView(adViewManager: AdViewManager?) {
        super.onAdView(adViewManager)
        WVJBWebViewHelper.onAdViewReady(adViewManager)
    }
}
