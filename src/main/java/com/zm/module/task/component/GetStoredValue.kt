/*
 * Bridge handler that reads the "key" field of the page's JSON params and replies with the
 * matching stored value as a string. The key's suffix picks the typed getter on Kue.kue.sp, and
 * any failure answers "0".
 */
package com.zm.module.task.component

import android.util.Log
import com.zm.base.BaseApplication
import com.zm.base.Kue
import configs.sp
import org.json.JSONObject
import auth.TokenStore
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 获取存储的Key-Value
 */
internal object GetStoredValue : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            Log.e("ahq", "正在加载valueGet")
            var result: String
            val json = JSONObject(params.toString())
            val key = json.getString("key")
            //SAVE_TOKEN 返回保存的 token
            if (key == "SAVE_TOKEN") {
                result = TokenStore.getToken(BaseApplication.getApp())
            } else {//普通的Key-Value
                //按后缀区分类型，去掉后缀作为真正的 key
                if (key.endsWith("_int")) {
                    // The suffix is cut off to form the stored key: "score_int" reads "score" with
                    // getInt and sends "0" when nothing is stored.
                    result = Kue.kue.sp.getInt(
                        key.substring(0, key.length - 4), 0
                    ).toString()
                } else if (key.endsWith("_long")) {
                    result =
                        Kue.kue.sp.getLong(
                            key.substring(0, key.length - 5), 0
                        ).toString()
                } else if (key.endsWith("_boolean")) {
                    // "flag_boolean" reads "flag" and sends "false" when unset; an unset "_float"
                    // key sends "0.0".
                    result =
                        Kue.kue.sp.getBoolean(
                            key.substring(0, key.length - 8),
                            false
                        )
                            .toString()
                } else if (key.endsWith("_float")) {
                    result = Kue.kue.sp.getFloat(
                        key.substring(0, key.length - 6), 0f
                    ).toString()
                } else {
                    // A key with no known suffix is used unchanged, and "-1" is sent when nothing
                    // is stored under it.
                    result =
                        Kue.kue.sp.getString(key, "-1")
                }
            }
            callback.onResult(result)
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
