package support.common.ad

import base.AdView
import sdk.data.AdLoadResult

/** Hands an ad request's outcome to the app: the ad view put into a container, or the load result to render later. */
class AdViewManager {
    /**
     * Either field may be null. Setting one leaves the other as it was.
     */
    private var adView: AdView? = null
    private var loadResult: AdLoadResult? = null

    fun setAdView(view: AdView?) {
        adView = view
    }

    fun setLoadResult(result: AdLoadResult?) {
        loadResult = result
    }

    fun adView(): AdView? = adView

    fun adResult(): AdLoadResult? = loadResult
}
