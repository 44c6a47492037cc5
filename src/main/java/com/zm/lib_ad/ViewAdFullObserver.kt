/*
 * Observes an ad request and reports to three callbacks. The loaded view goes into viewGroup with
 * outerAdCallback attached, adViewCallback receives an AdViewManager, and requestCallback hears
 * onLoaded or onFailed.
 */
package com.zm.lib_ad

import ad.AdPoolFactory
import android.view.ViewGroup
import androidx.lifecycle.Observer
import org.jetbrains.annotations.Nullable
import sdk.data.AdLoadResult
import support.common.ad.AdViewManager
import ad.callback.AdViewCallbacks

class ViewAdFullObserver(
    val viewGroup: ViewGroup,
    val adName: String,
    val outerAdCallback: AdManager.AdCallback?,
    val requestCallback: AdManager.AdRequestCallback?,
    val adViewCallback: AdManager.AdViewCallback?
) : Observer<AdLoadResult?> {
    override fun onChanged(@Nullable t: AdLoadResult?) {
        if (t != null && t.success) {
            val adView = AdPoolFactory.loadAd(t, viewGroup)
            object :
                AdViewCallbacks(adView, 0, adName, outerAdCallback) {


            }

            // A null view calls onFailed instead of onLoaded; onAdView still gets the empty manager.
            if (adView == null) {
                requestCallback?.onFailed()
            }
            val adViewManager = AdViewManager()
            adViewManager.setAdView(adView)
            adViewCallback?.onAdView(adViewManager)
            // With a view, the order is onAdView then onLoaded, both with the same manager. With a
            // null view, onFailed comes before onAdView.
            if (adView != null) requestCallback?.onLoaded(adViewManager)

        } else {
            // A failed result calls only onFailed, and outerAdCallback gets no onAdError here,
            // unlike in the other observers.
            requestCallback?.onFailed()
        }
    }
}
