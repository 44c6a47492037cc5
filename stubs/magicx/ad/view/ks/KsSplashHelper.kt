package magicx.ad.view.ks

import android.view.ViewGroup

/**
 * Stand-in for the ad SDK's Kuaishou splash helper (the SDK is not served). Kuaishou splash ads are fragments that need
 * the container and its FragmentManager; this stand-in serves its splash as a plain view, so there is nothing to wrap.
 */
object KsSplashHelper {
    @Suppress("UNUSED_PARAMETER")
    fun wrapper(container: ViewGroup, fragmentManager: Any) {
    }
}
