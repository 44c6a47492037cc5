package com.zm.module.task.component

import com.zm.datareport.BDReportHelper
import lib.common.base.log.Logger
import org.json.JSONObject

object BigDataReportHandler: ZmX5WebView.BridgeHandler<Any, Any> {
    override fun handle(data: Any, jsResultCallback: ZmX5WebView.JsResultCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            var adSspData: String? = null
            var en: String? = null
            var act: String? = null
            var subEn: String? = null
            var kvValue: String? = null
            if (jsonObject.has("act")) {
                act = jsonObject.get("act") as String
                if (jsonObject.has("data")) {
                    adSspData = jsonObject.get("data") as String
                }
            }
            if (jsonObject.has("en")) {
                en = jsonObject.get("en") as String
                if (jsonObject.has("en_sub")) {
                    subEn = jsonObject.get("en_sub") as String
                    if (jsonObject.has("kv_value")) {
                        kvValue = jsonObject.get("kv_value") as String
                        Logger.withTag("H5BigDataReportV2Log").apply {
                            log("en=$en, subEn=${subEn}, kvValue=${kvValue?.split(",")}")
                            BDReportHelper.report(en?:"", subEn?:"", kvValue?.split(",") ?: listOf())
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            jsResultCallback.onResult("0")
        }
    }
}
