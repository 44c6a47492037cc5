package network

import configs.getPrefs

/**
 * The app's server addresses. Each is a setting: the system property of its key, else the
 * preference of that key, else the default. Tests and the start command set api_base_url to
 * the API stand-in on 127.0.0.1.
 */
class ApiEndpoints {

    class Endpoint(private val key: String, private val fallback: () -> String) {
        fun get(): String {
            // Read on every call: a system property wins over the preference, which wins over the
            // default, so a change applies without a restart.
            val url = System.getProperty(key) ?: getPrefs().getString(key, null) ?: fallback()
            return if (url.endsWith("/")) url else "$url/"
        }

        fun getUrl(): String = get()

        fun apiUrl(): String = get()

        override fun toString(): String = get()
    }

    companion object {
        const val BASE_URL_KEY = "api_base_url"
        const val DEFAULT_BASE_URL = "http://localhost:8080/"

        @get:JvmName("baseUrlEndpoint")
        val baseUrl = Endpoint(BASE_URL_KEY) { DEFAULT_BASE_URL }

        val main get() = baseUrl

        /** The play-URL server; the main server unless api3_base_url is set. */
        val API_API3 = Endpoint("api3_base_url") { baseUrl.get() }

        /** WeChat's OAuth server (sns/oauth2/access_token), the setting wx_api_url. */
        const val WX_API_KEY = "wx_api_url"
        /**
         * Falls back to WeChat's public host; the wx_api_url setting points it elsewhere.
         */
        val WX_API = Endpoint(WX_API_KEY) { "https://api.weixin.qq.com/" }

        fun getBaseUrl(): String = baseUrl.get()

        fun baseUrl(): String = baseUrl.get()
    }
}
