package ad

import android.view.ViewGroup
import base.AdView
import sdk.data.AdLoadResult

/** Stand-in for the ad SDK's renderer (the SDK is not served): puts a loaded ad's view into the container. */
object AdPoolFactory {
    fun loadAd(result: AdLoadResult, container: ViewGroup): AdView? {
        val type = result.type ?: return null
        val height = if (type == AdView.FEED) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        return AdView(container.context, type).also {
            container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        }
    }
}
