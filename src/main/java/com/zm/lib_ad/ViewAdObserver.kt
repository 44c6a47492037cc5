package com.zm.lib_ad

import ad.AdPoolFactory
import android.view.ViewGroup
import androidx.lifecycle.Observer
import org.jetbrains.annotations.Nullable
import sdk.data.AdLoadResult
import ad.callback.AdViewCallbacks

class ViewAdObserver(
    val viewGroup: ViewGroup,
    val adName: String,
    val outerAdCallback: AdManager.AdCallback?
) : Observer<AdLoadResult?> {
    /**
     * Null or failed results reach outerAdCallback as onAdError. The AdViewCallbacks instance is
     * created and not kept.
     */
    override fun onChanged(@Nullable t: AdLoadResult?) {
        if (t != null && t.success) {
            val adView = AdPoolFactory.loadAd(t, viewGroup)
            object : AdViewCallbacks(adView, 0, adName, outerAdCallback) {

            }
        } else {
            outerAdCallback?.onAdError()
        }
    }
}
