/*
 * Bridge handler that plays the "in_task_video2" ad for a welfare task and, on skip, passes the
 * task's "taskId" to the page's "videoAdCallback" handler.
 */
package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * view may be null; the ad still plays, but no page handler is then called.
 */
internal class WelfareVideoReward(
    private val fragment: Fragment,
    private val adLayout: ViewGroup,
    private val view: WVJBWebView?
) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(params: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            // Blocked ads answer "0" before params are read. A missing or non-integer "taskId"
            // also throws to "0", before any toast or ad request.
            if (AdManager.isBlocked()) return callback.onResult("0")
            val json = JSONObject(params.toString())
            val taskId = json.getInt("taskId")
            Log.e("ahq", "正在加载看福利视频赚金币")
            ToastUtils.show("正在加载视频")
            AdManager.requestAd(fragment, "in_task_video2", adLayout,
                object : AdManager.AdCallback() {
                    override fun onAdSkip() {
                        super.onAdSkip()
                        view?.callHandler("videoAdCallback", taskId)
                    }
                })
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
