package magicx.ad

import ad.repository.AdConfigManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.data.AdStatusWatcher
import sdk.data.AdLoadResult

/**
 * Stand-in for the ad SDK's request entry (the SDK is not served). A request is answered on the main thread from the
 * placement's config: an ad of the config's kind, or a failed result when the placement has none. Preloaded ads wait
 * in a pool and are handed out first.
 */
object AdViewFactory {
    private val pool = mutableMapOf<String, AdLoadResult>()
    private val info = mutableMapOf<String, String>()

    fun preLoad() {
        AdConfigManager.names.forEach { preLoad(it) }
    }

    internal fun preLoad(sspName: String) {
        if (AdConfigManager.hasConfig(sspName)) pool.getOrPut(sspName) { load(sspName) }
    }

    fun requestAd(sspName: String): LiveData<AdLoadResult>? =
        MutableLiveData<AdLoadResult>().apply { postValue(take(sspName)) }

    fun requestSplash(sspName: String) = SplashRequest(sspName)

    /** The user and device fields the SDK sends with each ad request. */
    fun updateInfo(map: Map<String, String>) {
        info.putAll(map)
    }

    private fun load(sspName: String) = AdLoadResult(sspName, AdConfigManager.typeOf(sspName))

    private fun take(sspName: String) = pool.remove(sspName) ?: load(sspName)

    class SplashRequest internal constructor(private val sspName: String) {
        fun watch(watcher: AdStatusWatcher<AdLoadResult>) {
            Handler(Looper.getMainLooper()).post { watcher.onChanged(take(sspName)) }
        }
    }
}
