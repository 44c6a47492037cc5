package kit.push.hms.config

import android.content.Context
import org.json.JSONObject

/**
 * The app's services config, the asset agconnect-services.json. Values are read by their path, such as
 * "client/app_id".
 */
class AppServicesConfig private constructor(private val json: JSONObject) {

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
        private var config: AppServicesConfig? = null

        @JvmStatic
        fun fromContext(context: Context): AppServicesConfig = config ?: synchronized(this) {
            config ?: AppServicesConfig(
                JSONObject(context.assets.open(FILE).bufferedReader().use { it.readText() })
            ).also { config = it }
        }
    }
}
