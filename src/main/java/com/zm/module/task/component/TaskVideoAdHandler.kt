/*
 * Plays the in_task_video2 ad for a task and, on skip, calls the page's videoAdCallback with the
 * taskId from the request. The immediate answer is "1" once the request is made, or "0" if ads are
 * blocked or setup throws.
 */
package com.zm.module.task.component

import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

class TaskVideoAdHandler(
    private val fragment: Fragment,
    private val container: ViewGroup,
    private val mWebView: WVJBWebView,
) : WVJBWebView.WVJBHandler<Any?, Any?> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            if (AdManager.isBlocked()) return callback.onResult("0")
            // taskId is required; a missing or non-integer value throws before the toast and
            // answers "0".
            val taskId = JSONObject(data.toString()).getInt("taskId")
            ToastUtils.show("正在加载视频")
            AdManager.requestAd(fragment, "in_task_video2", container, object : AdManager.AdCallback() {
                override fun onAdSkip() {
                    super.onAdSkip()
                    // The callback captures taskId, so each request reports its own task.
                    mWebView.callHandler("videoAdCallback", taskId)
                }
            })
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }

}
