/*
 * Bridge handler that reads the "key" field from the JSON payload and answers with a stored value
 * as text. SAVE_TOKEN comes from TokenStore. Other keys come from Kue's preferences, where a type
 * suffix on the key picks the typed getter and is stripped before the lookup.
 */
package com.zm.module.task.component

import com.zm.base.BaseApplication
import com.zm.base.Kue

import configs.sp

import auth.TokenStore

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/** 获取指定key的值，并回调到H5 */
object GetStorageHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            val value = when (val key = JSONObject(data.toString()).getString("key")) {
                "SAVE_TOKEN" -> {
                    TokenStore.getToken(BaseApplication.getApp())
                }
                else -> {
                    when {
                        // For example "coins_int" reads the int "coins" with default 0, so an
                        // unset key answers "0".
                        key.endsWith("_int") -> Kue.instance().sp.getInt(key.substring(0, key.length - 4), 0).toString()
                        key.endsWith("_long") -> Kue.instance().sp.getLong(key.substring(0, key.length - 5), 0L).toString()
                        key.endsWith("_boolean") -> Kue.instance().sp.getBoolean(key.substring(0, key.length - 8), false)
                            .toString()
                        key.endsWith("_float") -> Kue.instance().sp.getFloat(key.substring(0, key.length - 6), 0f).toString()
                        else -> Kue.instance().sp.getString(key, "-1")
                    }
                }
            }
            callback.onResult(value)
        } catch (e: Throwable) {
            e.printStackTrace()
            // Bad JSON or a missing "key" field answers "0", the same text an unset int or long
            // key returns.
            callback.onResult("0")
        }
    }
}
