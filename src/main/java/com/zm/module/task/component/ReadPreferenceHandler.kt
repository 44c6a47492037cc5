/*
 * Lets the page read one stored value by key and always answers with a string. SAVE_TOKEN returns
 * the auth token; otherwise a type suffix on the key picks the SharedPreferences getter. Bad JSON,
 * a missing "key" field, or a stored value of another type (SharedPreferences getters then throw
 * ClassCastException) all answer "0".
 */
package com.zm.module.task.component

import auth.TokenStore
import com.zm.base.BaseApplication
import com.zm.base.Kue
import configs.sharedPrefs
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object ReadPreferenceHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            val key = json.getString("key")
            var value: String
            if (key == "SAVE_TOKEN") {
                value = TokenStore.instance.getToken(BaseApplication.appContext())
            } else {
                // The key's suffix selects the preference type; it is stripped before the lookup
                value = if (key.endsWith("_int")) {
                    // Example: "coins_int" has length 9, so substring(0, 5) gives "coins" and
                    // getInt("coins", 0) is read; a missing entry also answers "0", the same as a
                    // failure.
                    val key2 = key.substring(0, key.length - 4)
                    Kue.instance.current().sharedPrefs().getInt(key2, 0).toString()
                } else if (key.endsWith("_long")) {
                    val key2 = key.substring(0, key.length - 5)
                    Kue.instance.current().sharedPrefs().getLong(key2, 0).toString()
                } else if (key.endsWith("_boolean")) {
                    // "_boolean" is 8 characters; the answer is the string "true" or "false".
                    val key2 = key.substring(0, key.length - 8)
                    Kue.instance.current().sharedPrefs().getBoolean(key2, false).toString()
                } else if (key.endsWith("_float")) {
                    val key2 = key.substring(0, key.length - 6)
                    Kue.instance.current().sharedPrefs().getFloat(key2, 0f).toString()
                } else {
                    // Keys without a known suffix are used unchanged and read as strings, with
                    // "-1" when absent.
                    Kue.instance.current().sharedPrefs().getString(key, "-1")
                }
            }
            callback.onResult(value)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            callback.onResult("0")
        }
    }
}
