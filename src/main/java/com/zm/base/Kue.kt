package com.zm.base

import android.content.Context

/**
 * The app's entry to its HTTP layer and preferences (see the configs package: kueOf, okHttp,
 * preferences, ...). One instance, reached by every spelling the code uses.
 */
class Kue private constructor() {

    /**
     * The application's context, so it outlives any activity.
     */
    fun getContext(): Context = BaseApplication.getContext()

    fun current(): Kue = this

    companion object {
        /**
         * On the JVM the property's getter would be getInstance(), the same signature as the
         * function getInstance() below; renaming it keeps both.
         */
        @get:JvmName("instanceValue")
        val instance: Kue = Kue()

        /**
         * Every accessor here returns the one instance made at class load.
         */
        val kue: Kue get() = instance

        fun instance(): Kue = instance

        fun getInstance(): Kue = instance

        fun get(): Kue = instance

        fun getContext(): Context = instance.getContext()
    }
}

/** One answer of the server: the HTTP status and the raw body. */
class KueResponse(val httpCode: Int, val data: String) {
    /**
     * The same text as data and toString().
     */
    fun bodyString(): String = data

    override fun toString(): String = data
}

/**
 * One request: base URL (ApiEndpoints' by default), path, JSON data (sent as a POST body; no
 * data means GET), whether the caller waits for it, and the callbacks.
 */
class KueRequest {
    @set:JvmName("baseURL")
    var baseURL: String? = null

    @set:JvmName("url")
    var url: String = ""

    @set:JvmName("data")
    var data: Map<String, Any?>? = null

    @set:JvmName("synch")
    var isSynch: Boolean = false

    internal var successCallback: ((KueResponse) -> Unit)? = null
    internal var errorCallback: ((Throwable) -> Unit)? = null

    fun setBaseURL(value: String) { baseURL = value }

    fun setUrl(value: String) { url = value }

    fun setData(value: Map<String, Any?>?) { data = value }

    fun setSynch(value: Boolean) { isSynch = value }

    fun onSuccess(callback: (KueResponse) -> Unit) { successCallback = callback }

    fun success(callback: (KueResponse) -> Unit) = onSuccess(callback)

    fun onError(callback: (Throwable) -> Unit) { errorCallback = callback }
}
