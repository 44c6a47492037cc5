/*
 * Turns a request's result into AdRequestCallback calls without touching any view. Success gives
 * onLoaded with an AdViewManager that holds the load result, and a null or failed result gives
 * onFailed.
 */
package com.zm.lib_ad

import androidx.lifecycle.Observer
import org.jetbrains.annotations.Nullable
import sdk.data.AdLoadResult
import support.common.ad.AdViewManager

class RequestAdObserver(
    val requestCallback: AdManager.AdRequestCallback?
) : Observer<AdLoadResult?> {
    override fun onChanged(@Nullable t: AdLoadResult?) {
        if (t != null && t.success) {
            val adViewManager = AdViewManager()
            adViewManager.setLoadResult(t)
            requestCallback?.onLoaded(adViewManager)
        } else {
            requestCallback?.onFailed()
        }
    }
}
