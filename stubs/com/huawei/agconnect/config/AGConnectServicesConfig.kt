package com.huawei.agconnect.config

import android.content.Context
import org.json.JSONObject

/**
 * Stand-in for Huawei AppGallery Connect's AGConnectServicesConfig (not served in any registry): the app's
 * services config, the asset agconnect-services.json. Values are read by their path, such as "client/app_id".
 */
class AGConnectServicesConfig private constructor(private val json: JSONObject) {

    /** The value at the slash-separated path, or null when the config has none. */
    fun getString(path: String): String? {
        var node: JSONObject = json
        val keys = path.split('/')
        for (key in keys.dropLast(1)) {
            node = node.optJSONObject(key) ?: return null
        }
        return if (node.has(keys.last())) node.getString(keys.last()) else null
    }

    companion object {
        private const val FILE = "agconnect-services.json"

        @Volatile
        private var config: AGConnectServicesConfig? = null

        @JvmStatic
        fun fromContext(context: Context): AGConnectServicesConfig = config ?: synchronized(this) {
            config ?: AGConnectServicesConfig(
                JSONObject(context.assets.open(FILE).bufferedReader().use { it.readText() })
            ).also { config = it }
        }
    }
}
