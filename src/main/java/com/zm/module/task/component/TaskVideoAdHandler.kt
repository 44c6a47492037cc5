package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class TaskVideoAdHandler(private val fragment: Fragment, private val container: ViewGroup, private val webView: WVJBWebView?) : WVJBWebView.k_2<Any, Any> {
    override fun a(data: Any, callback: WVJBWebView.n_2<Any>) {
        try {
            if (AdManager.isBlocked) {
                return
            }

            val json = JSONObject(data.toString())
            val taskId = json.getInt("taskId")

            ToastUtils.show("正在加载视频")

            val adManager = AdManager
            adManager.requestAd(fragment, "in_task_video2", container, object : AdManager.AdCallback() {
                override fun onAdSkip() {
                    super.onAdSkip()
                    webView?.o("videoAdCallback", taskId)
                }
            })

            callback.onResult("1")
        } catch (ex: Throwable) {
            ex.printStackTrace()
            callback.onResult("0")
        }
    }
}
