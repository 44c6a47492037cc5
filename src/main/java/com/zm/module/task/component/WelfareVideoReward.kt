package com.zm.module.task.component

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import org.json.JSONObject

internal class WelfareVideoReward(
    private val fragment: Fragment,
    private val adLayout: ViewGroup,
    private val view: ZmX5WebView?
) : ZmX5WebView.BridgeHandler<Any, Any> {

    override fun handle(params: Any?, callback: ZmX5WebView.JsResultCallback<Any?>) {
        try {
            if (AdManager.isBlocked()) return
            val json = JSONObject(params.toString())
            val taskId = json.getInt("taskId")
            Log.e("ahq", "正在加载看福利视频赚金币")
            ToastUtils.show("正在加载视频")
            AdManager.requestAd(fragment, "in_task_video2", adLayout,
                object : AdManager.AdCallback() {
                    override fun onAdSkip() {
                        super.onAdSkip()
                        view?.callJsWithData("videoAdCallback", taskId)
                    }
                })
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
