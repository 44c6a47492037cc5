package configs

import android.os.Handler
import android.os.Looper
import app.cache.interceptor.CacheInterceptor
import app.cache.interceptor.RetryInterceptor
import auth.TokenStore
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.zm.base.BaseApplication
import com.zm.base.Kue
import com.zm.base.KueRequest
import com.zm.base.KueResponse
import entity.BaseEntity
import network.ApiEndpoints
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The HTTP side of Kue. Every answer of the app's server is the envelope
 * {"error_code": Int, "message": String, "data": ...}; error_code 0 is success.
 */
private val JSON = MediaType.parse("application/json; charset=utf-8")
private val gson = Gson()
private var client: OkHttpClient? = null
private var clientApp: Any? = null

/** The one client of the app (Kue and Retrofit): the user's token, retries, then the answer cache. */
@Synchronized
fun okHttpClient(): OkHttpClient {
    val app = BaseApplication.getContext()
    // Compared by identity: the client is rebuilt only when getContext returns a different object.
    // Otherwise the one client and its connection pool are reused.
    if (client == null || clientApp !== app) {
        // Application interceptors run in the order added. The token header is therefore set
        // before retries, and both retry and cache see it.
        client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", TokenStore.getToken(app)).build())
            }
            .addInterceptor(RetryInterceptor.Builder().build(app))
            .addInterceptor(CacheInterceptor(app))
            .build()
        clientApp = app
    }
    // Assigned in the branch above or on an earlier call, so it is non-null here.
    return client!!
}

class KueHttp internal constructor() {
    private fun main() = Handler(Looper.getMainLooper())

    /** Sends the request; a synchronous one returns the answer (null on failure), an async one null. */
    fun request(block: KueRequest.() -> Unit): KueResponse? {
        val req = KueRequest().apply(block)
        val call = okHttpClient().newCall(toHttpRequest(req))
        // A synchronous request runs on the calling thread, and its callbacks run there too. Async
        // callbacks are posted to the main thread.
        if (req.isSynch) {
            return try {
                // use closes the response once the body has been read.
                call.execute().use { finish(req, it) }
            } catch (e: IOException) {
                req.errorCallback?.invoke(e)
                null
            }
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main().post { req.errorCallback?.invoke(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread inside use, because it cannot be read once
                // the response is closed.
                val result = response.use { KueResponse(it.code(), it.body()?.string() ?: "") }
                main().post { deliver(req, result) }
            }
        })
        // An async call always returns null. The answer comes only through successCallback.
        return null
    }

    /**
     * isSynch is set after the caller's block, so the block cannot turn it off.
     */
    fun requestSync(block: KueRequest.() -> Unit): KueResponse? = request { block(); isSynch = true }

    private fun finish(req: KueRequest, response: Response): KueResponse? =
        deliver(req, KueResponse(response.code(), response.body()?.string() ?: ""))

    private fun deliver(req: KueRequest, result: KueResponse): KueResponse? {
        // Only the HTTP status is checked here. For example, a 404 gives the error "HTTP 404". An
        // envelope with a non-zero error_code still reaches successCallback.
        if (result.httpCode !in 200..299) {
            req.errorCallback?.invoke(IOException("HTTP ${result.httpCode}"))
            return null
        }
        req.successCallback?.invoke(result)
        return result
    }

    private fun toHttpRequest(req: KueRequest): Request {
        val base = req.baseURL ?: ApiEndpoints.getBaseUrl()
        // Anything starting with "http" (https included) is used as is. Otherwise exactly one
        // slash joins them: base "x/api/" and url "/user" give "x/api/user".
        val url = if (req.url.startsWith("http")) req.url else base.trimEnd('/') + "/" + req.url.trimStart('/')
        val builder = Request.Builder().url(url)
        // With data the request is a JSON POST; without it, a GET.
        req.data?.let { builder.post(RequestBody.create(JSON, gson.toJson(it))) }
        return builder.build()
    }
}

/**
 * One instance, made on first use and shared by every Kue.
 */
private val kueHttp by lazy { KueHttp() }

fun Kue.kueOf(): KueHttp = kueHttp

fun Kue.kueRequest(): KueHttp = kueHttp

fun okHttp(kue: Kue): KueHttp = kue.kueOf()

/**
 * Null for a null response, a non-object answer, or JSON that fails to parse, since the parser's
 * syntax errors are runtime exceptions.
 */
private fun envelope(response: KueResponse?): JsonObject? = try {
    response?.let { JsonParser.parseString(it.data) as? JsonObject }
} catch (e: RuntimeException) {
    null
}

/**
 * A JSON null counts as missing.
 */
private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

/** The envelope's error_code, or null when the answer is not an envelope. */
fun responseCode(response: KueResponse?): Int? = envelope(response)?.value("error_code")?.asInt

/**
 * Renamed because on the JVM it would clash with the top-level responseCode(KueResponse?).
 */
@JvmName("codeOf")
fun KueResponse.responseCode(): Int? = responseCode(this)

fun KueResponse.responseMessage(): String? = envelope(this)?.value("message")?.asString

/** The envelope's data as cls; a missing data gives an empty one. Throws when it does not parse. */
fun <T> toEntity(response: KueResponse, cls: Class<T>): T {
    // The message carries at most the first 80 characters of the answer.
    val env = envelope(response) ?: throw JsonParseException("Not an API answer: ${response.data.take(80)}")
    // An array or primitive data is also replaced by {}, so a list payload parses as an empty
    // object.
    val data = env.value("data")?.takeIf { it.isJsonObject } ?: JsonObject()
    return gson.fromJson(data, cls)
}

/** Like toEntity; a BaseEntity also gets the envelope's code and message. */
fun <T> KueResponse.parseResponse(cls: Class<T>): T = toEntity(this, cls).also {
    // Set after parsing, so these override any fields of the same name in data.
    if (it is BaseEntity) {
        it.errorCode = responseCode()
        it.errorMessage = responseMessage()
    }
}
