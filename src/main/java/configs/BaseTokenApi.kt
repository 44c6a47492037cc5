/*
 * Each getApi call builds a new Retrofit with Gson conversion on the shared okHttpClient; the
 * companion holds the one instance.
 */
package configs

import network.ApiEndpoints
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Makes Retrofit services on the app's one OkHttp client (token, retries, cache). */
class BaseTokenApi private constructor() {

    /**
     * Retrofit rejects a base URL that does not end in '/'.
     */
    fun <T> getApi(cls: Class<T>, url: String): T = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(cls)

    fun <T> getApi(cls: Class<T>, endpoint: ApiEndpoints.Endpoint): T = getApi(cls, endpoint.get())

    companion object {
        // Renames the Java getter to instanceValue, so it does not clash with getInstance() below.
        @get:JvmName("instanceValue")
        val instance = BaseTokenApi()

        fun getInstance(): BaseTokenApi = instance
    }
}
