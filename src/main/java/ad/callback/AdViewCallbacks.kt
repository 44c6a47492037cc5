package ad.callback

import app.util.Logger
import base.AdView
import com.zm.lib_ad.AdManager

/**
 * Forwards an ad view's events to the app's callback under the names its callers read them by (their own log lines
 * say so): shown reaches onAdClose, reward reaches onAdSkip, closed reaches onAdClick.
 */
open class AdViewCallbacks(view: AdView?, type: Int, adName: String, callback: AdManager.AdCallback?) {
    init {
        // Replaces any listener already set on the view. A null view gets no listener. A null
        // callback means events are only logged.
        view?.listener = object : AdView.Listener {
            override fun onShown() {
                Logger.tag("adlog").d("$adName($type) shown")
                callback?.onAdClose()
            }

            override fun onReward() {
                Logger.tag("adlog").d("$adName($type) reward")
                callback?.onAdSkip()
            }

            override fun onClosed() {
                Logger.tag("adlog").d("$adName($type) closed")
                callback?.onAdClick()
            }
        }
    }
}
