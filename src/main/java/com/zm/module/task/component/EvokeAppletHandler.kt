/*
 * Bridge handler that launches a mini program from the page's "appId" and "path" through
 * ShareUtils, then calls the page's "openAutoDownloadSuccess" handler with the given id.
 */
package com.zm.module.task.component

import com.zm.module.share.ShareUtils

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/** 打开小程序，id 不为空时通知 H5 自动下载成功 */
class EvokeAppletHandler(private val mWebView: WVJBWebView?) : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // Null data replies "0" and launches nothing.
        if (data == null) return callback.onResult("0")
        JSONObject(data.toString()).run {
            val id = getString("id")
            val appId = getString("appId")
            val path = getString("path")
            ShareUtils.launchMiniProgram(appId, path)
            // getString never returns null, so this check only skips an empty id.
            if (!id.isNullOrEmpty())
                mWebView?.callHandler("openAutoDownloadSuccess", id)
        }
    }
}
