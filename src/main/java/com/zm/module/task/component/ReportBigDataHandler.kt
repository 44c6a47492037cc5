/*
 * Forwards a big-data report from the page to BDReportHelper. The report is sent only when "en",
 * "en_sub" and "kv_value" are all present, and missing keys still reply "1". Every value read is
 * cast to String, so a number or another JSON type throws and the reply becomes "0".
 */
package com.zm.module.task.component

import app.util.Logger
import com.zm.datareport.BDReportHelper
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object ReportBigDataHandler : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, response: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            var act: String? = null
            if (jsonObject.has("act")) {
                act = jsonObject.get("act") as String
                if (jsonObject.has("data")) {
                    val dataValue = jsonObject.get("data") as String
                    val kv_arr = dataValue.split(",")
                }
            }
            if (jsonObject.has("en")) {
                val en = jsonObject.get("en") as String
                if (jsonObject.has("en_sub")) {
                    val subEn = jsonObject.get("en_sub") as String
                    if (jsonObject.has("kv_value")) {
                        val kvValue = jsonObject.get("kv_value") as String
                        Logger.log2.tag("H5BigDataReportV2Log")
                            .log("en=$en, subEn=$subEn, kvValue=${kvValue.split(",")}")
                        // kv_value is a comma-separated list: "a,b,c" becomes ["a", "b", "c"], and
                        // an empty string still yields one empty element.
                        BDReportHelper.report(en, subEn, kvValue.split(","))
                    }
                }
            }
            response.onResult("1")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            response.onResult("0")
        }
    }
}
