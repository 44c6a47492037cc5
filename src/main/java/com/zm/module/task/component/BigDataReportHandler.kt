/*
 * Bridge handler that forwards a page analytics event to BDReportHelper.report when the JSON
 * carries "en", "en_sub" and "kv_value". It replies "1" whenever parsing finishes, even if nothing
 * was reported, and "0" on any error.
 */
package com.zm.module.task.component

import com.zm.datareport.BDReportHelper
import app.util.Logger
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object BigDataReportHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(s: Any?, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            var data: List<String>? = null
            var act: String? = null
            val jsonObject = JSONObject(s.toString())
            if (jsonObject.has("act")) {
                act = jsonObject.get("act") as String
                if (jsonObject.has("data")) {
                    val str = jsonObject.get("data") as String
                    data = str.split(",")
                }
            }
            var en: String? = null
            if (jsonObject.has("en")) {
                // Each field is cast with as String, so a numeric or other non-string value throws
                // ClassCastException and the reply becomes "0".
                en = jsonObject.get("en") as String
                var en_sub: String? = null
                if (jsonObject.has("en_sub")) {
                    en_sub = jsonObject.get("en_sub") as String
                    var kv_value: List<String>? = null
                    if (jsonObject.has("kv_value")) {
                        val str = jsonObject.get("kv_value") as String
                        // The comma-separated string becomes the value list, e.g. "a,b" gives
                        // ["a","b"], and an empty string gives the one-element list [""].
                        kv_value = str.split(",")
                        Logger.tag("H5BigDataReportV2Log").info("en=" + en + ", subEn=" + en_sub + ", kvValue=" + kv_value)
                        BDReportHelper.report(en, en_sub, kv_value)
                    }
                }
            }
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")
        }
    }
}
