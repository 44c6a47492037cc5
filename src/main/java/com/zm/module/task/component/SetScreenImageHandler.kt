/*
 * Bridge handler that decodes the call's base64 "image" and stores it as a new PNG entry in the
 * shared Images collection through MediaStore. It then shows a toast and answers "1".
 */
package com.zm.module.task.component

import android.content.ContentValues
import android.provider.MediaStore
import android.util.Base64
import com.zm.base.BaseApplication
import com.zm.base.util.ToastUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/** Saves the page's picture ("image", a base64 PNG, data URL prefix allowed) to the gallery. */
object SetScreenImageHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            // substringAfter returns the whole string when there is no "base64," marker, so a bare
            // base64 string passes unchanged.
            val bytes = Base64.decode(JSONObject(data.toString()).getString("image").substringAfter("base64,"), Base64.DEFAULT)
            val resolver = BaseApplication.getContext().contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                // A millisecond timestamp names each saved file.
                put(MediaStore.Images.Media.DISPLAY_NAME, "screen_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            })!!
            resolver.openOutputStream(uri)!!.use { it.write(bytes) }
            ToastUtils.show("图片已保存")
            callback.onResult("1")
        } catch (e: Exception) {
            // Bad JSON or base64, or a null insert or stream (!!), answers "0" without a toast.
            callback.onResult("0")
        }
    }
}
