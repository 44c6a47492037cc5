/*
 * Observes an ad request. On success it loads the ad into viewGroup, attaches outerAdCallback
 * through an AdViewCallbacks instance, and hands adViewCallback an AdViewManager that wraps the
 * view.
 */
package com.zm.lib_ad

import ad.AdPoolFactory
import android.view.ViewGroup
import androidx.lifecycle.Observer
import org.jetbrains.annotations.Nullable
import sdk.data.AdLoadResult
import support.common.ad.AdViewManager
import ad.callback.AdViewCallbacks

class ViewAdCallbackObserver(
    val viewGroup: ViewGroup,
    val adName: String,
    val outerAdCallback: AdManager.AdCallback?,
    val adViewCallback: AdManager.AdViewCallback?
) : Observer<AdLoadResult?> {
    /**
     * On failure only outerAdCallback hears it, as onAdError. On success adViewCallback gets a
     * manager even when loadAd returned null.
     */
    override fun onChanged(@Nullable t: AdLoadResult?) {
        if (t != null && t.success) {
            val adView = AdPoolFactory.loadAd(t, viewGroup)
            // This instance is only constructed, with type 0 and adName, and no reference to it is
            // kept.
            object :
                AdViewCallbacks(adView, 0, adName, outerAdCallback) {

            }
            val adViewManager = AdViewManager()

            adViewManager.setAdView(adView)
            adViewCallback?.onAdView(adViewManager)
        } else {
            // adViewCallback is not called on this path, so a caller that uses only that callback
            // hears nothing on failure.
            outerAdCallback?.onAdError()
        }
    }
}
