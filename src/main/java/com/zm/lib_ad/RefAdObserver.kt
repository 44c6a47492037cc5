/*
 * Observes an ad request and loads a successful result into viewGroup. It stores the view in ref
 * so FragmentAdDestroyObserver can destroy it later. A null or failed result only calls onAdError.
 */
package com.zm.lib_ad

import ad.AdPoolFactory
import android.view.ViewGroup
import androidx.lifecycle.Observer
import base.AdView
import kotlin.jvm.internal.Ref
import org.jetbrains.annotations.Nullable
import sdk.data.AdLoadResult
import ad.callback.AdViewCallbacks

class RefAdObserver(
    val ref: Ref.ObjectRef<AdView?>,
    val viewGroup: ViewGroup,
    val adName: String,
    val outerAdCallback: AdManager.AdCallback?
) : Observer<AdLoadResult?> {
    override fun onChanged(@Nullable t: AdLoadResult?) {
        if (t != null && t.success) {
            val adView = AdPoolFactory.loadAd(t, viewGroup)
            // Stored before the callbacks are built, so the view is released at fragment destroy
            // even if that construction throws.
            ref.element = adView

            object : AdViewCallbacks(adView, 0, adName, outerAdCallback) {

            }
        } else {
            outerAdCallback?.onAdError()
        }
    }
}
