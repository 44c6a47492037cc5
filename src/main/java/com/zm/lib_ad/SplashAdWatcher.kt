/*
 * Passes each splash status to onLoaded, wrapping the result in an AdViewManager even when it is
 * null or failed. onFailed is never called here.
 */
package com.zm.lib_ad

import base.data.AdStatusWatcher
import org.jetbrains.annotations.Nullable
import sdk.data.AdLoadResult
import support.common.ad.AdViewManager

class SplashAdWatcher(
    val requestCallback: AdManager.AdRequestCallback?
) : AdStatusWatcher<AdLoadResult>{
    override fun onChanged(@Nullable data: AdLoadResult?) {
        val adViewManager = AdViewManager()
        adViewManager.setLoadResult(data)
        requestCallback?.onLoaded(adViewManager)
    }
}
