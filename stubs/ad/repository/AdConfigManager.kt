package ad.repository

import base.AdView
import magicx.ad.AdViewFactory

/**
 * Stand-in for the ad SDK's placement config (the SDK and its config server are not served). Each placement the app
 * names has a config: the kind of ad it serves and its extend values. Any other placement has none.
 */
object AdConfigManager {
    private class SspConfig(val type: String, val extend: Map<String, String> = emptyMap())

    private val configs = mapOf(
        "in_all_kaiping" to SspConfig(AdView.SPLASH),
        "in_redpacket_video" to SspConfig(AdView.VIDEO, mapOf("rate" to "100")),
        "in_redpacket1_video" to SspConfig(AdView.VIDEO),
        "in_task_video2" to SspConfig(AdView.VIDEO),
        "in_jingcai_video2" to SspConfig(AdView.VIDEO),
        "in_game_video" to SspConfig(AdView.VIDEO),
        "in_activity_video3" to SspConfig(AdView.VIDEO),
        "in_unlock_video" to SspConfig(AdView.VIDEO),
        "in_redpacket_chaping" to SspConfig(AdView.INTERSTITIAL),
        "in_activity_chaping" to SspConfig(AdView.INTERSTITIAL),
        "in_activity_dialog2" to SspConfig(AdView.FEED),
        "in_activity_dialog4" to SspConfig(AdView.FEED),
        "in_banner_dialog" to SspConfig(AdView.FEED),
        "in_list_dialog" to SspConfig(AdView.FEED)
    )

    internal val names: Set<String> get() = configs.keys

    internal fun typeOf(sspName: String): String? = configs[sspName]?.type

    fun hasConfig(sspName: String): Boolean = sspName in configs

    /** A placement's scripts are the ad sources its config lists; here each config has one, its own kind. */
    fun hasValidScripts(sspName: String): Boolean = typeOf(sspName) != null

    fun getExtendString(sspName: String, key: String): String? = configs[sspName]?.extend?.get(key)

    /** This stand-in serves no block config for any device. */
    fun hasBlackConfig(): Boolean = false

    /** Fetches a placement's config with its first ad, so the placement's next request is served from the pool. */
    fun preLoadSSPConfig(sspName: String) = AdViewFactory.preLoad(sspName)
}
