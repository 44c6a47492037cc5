package com.zm.module.task.component

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zm.base.BaseActivity
import com.zm.base.BaseApplication
import com.zm.base.Kue
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import com.zm.module.task.R
import configs.Constants
import configs.getPrefs
import lib.core.base.router.RouteNavigator
import network.ApiEndpoints
import network.TokenStore
import org.json.JSONException
import org.json.JSONObject
import service.IMineService
import wendu.webviewjavascriptbridge.WVJBWebView
import android.view.ViewGroup

/** WebView JS 桥接辅助类，提供视频广告、签到界面、设备信息等功能。 */
object WVJBWebViewHelper {

    /** 空的广告回调。 */
    class EmptyAdListener : AdManager.AdCallback()

    private var mUploadMessage: ValueCallback<Array<Uri>>? = null

    /** 处理 WebView 中 input[type="file"] 文件选择的 WebChromeClient，进度变化转交给原有的 WebChromeClient。 */
    class FileChooserChromeClient(
        private val fragment: Fragment,
        private val mWebChromeClient: WebChromeClient,
    ) : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            mWebChromeClient.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            mUploadMessage = filePathCallback
            openFileChooser(fragment, fileChooserParams?.createIntent())
            return true
        }
    }

    /** 将请求数据转交给 showSignInDialog 处理。 */
    class FragmentBridgeHandler(private val fragment: Fragment, private val webView: WVJBWebView) : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            showSignInDialog(fragment, t.toString(), res, webView)
        }
    }

    /** 将请求数据转交给 showCheckInDialog 处理。 */
    class FragmentBridgeHandlerAlt(private val fragment: Fragment, private val webView: WVJBWebView) : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            showCheckInDialog(fragment, t.toString(), res, webView)
        }
    }

    /**
     * 处理视频广告播放请求。
     *
     * [AdManager.isBlocked] 为 true 时直接返回，不回复结果。
     * 否则读取 JSON 数据中的 `type`（1 = 复活，其他 = 灵兽）并请求广告，
     * 在 onAdSkip 回调中调用对应 handler（`gameReviveCallback` 或 `gameSpiritCallback`）。
     */
    class ShowVideoAdHandler(
        private val fragment: Fragment,
        private val adLayout: ViewGroup,
        private val webView: WVJBWebView,
    ) : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                if (AdManager.isBlocked()) return
                val data = JSONObject(t.toString())
                //类型1 为游戏复活广告，其他为灵兽广告
                var type = 0
                if (data.has("type")) {
                    type = data.getInt("type")
                }
                ToastUtils.showToast("正在加载视频")
                AdManager.requestAd(fragment, "in_game_video", adLayout, object : AdManager.AdCallback() {
                    override fun onAdSkip() {
                        super.onAdSkip()
                        if (type == 1) {
                            webView.n("gameReviveCallback")
                        } else {
                            webView.n("gameSpiritCallback")
                        }
                    }
                })
                res.onResult("1")
            } catch (e: Throwable) {
                e.printStackTrace()
                res.onResult("0")
            }
        }
    }

    /** 返回设备信息 JSON（平台、版本、设备ID、IMEI、UUID 等）。 */
    object DeviceInfoHandler : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                val info = JSONObject()
                info.put("platform", "android")
                info.put("version", Constants.appSettings.appVersion())
                info.put("token", TokenStore.instance.getToken(BaseApplication.getContext()))
                info.put("android_device_id", Constants.appSettings.deviceId())
                info.put("android_imei", Constants.appSettings.imei())
                info.put("android_uuid", Constants.appSettings.uuid())
                info.put("udi", Constants.appSettings.udi())
                info.put("uid", Constants.appSettings.uid())
                info.put("qid", Constants.appSettings.qid())
                info.put("app-id", Constants.appSettings.appId())
                info.put("apiurl", ApiEndpoints.main.apiUrl())
                info.put("projectname", RouteNavigator.getContext()?.resources?.getString(R.string.project_name))
                info.put("nickname", Constants.appSettings.nickname())
                res.onResult(info.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                res.onResult("0")
            }
        }
    }

    /** 处理微信绑定请求。 */
    object BindWxHandler : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            val psr_id = t.toString()
            Log.i("BindWxTag", "t=${psr_id}")
            val toInt = try {
                psr_id.toInt()
            } catch (e: Exception) {
                0
            }
            val mineService = RouteNavigator.getService("/module_mine/service") as IMineService
            mineService.bindWx(toInt.toString())
        }
    }

    /**
     * 处理登录状态查询。
     *
     * 返回布尔值 !isLoggedIn()，出错时返回 "0"。
     */
    object LoginStatusHandler : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                res.onResult(!Constants.appSettings.isLoggedIn())
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    /**
     * isLoggedIn() 为 false 时返回 true；
     * 否则携带 `from` 参数跳转登录页并返回 false。
     */
    object LoginNavigateHandler : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                val sync = Constants.appSettings.isLoggedIn()
                if (!sync)
                    res.onResult(true)
                else {
                    var params = JSONObject(t.toString())
                    var next_page =
                        if (params.has("from")) params.getString("from")
                        else ""
                    RouteNavigator.navigate(
                        "/module_mine/login", mapOf(
                            "from" to next_page
                        )
                    )
                    res.onResult(false)
                }
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    /** 将 JSON 中的 key/value 写入 SharedPreferences。 */
    object SetStorageHandler : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                val params = JSONObject(t.toString())
                val sharedPreferences: SharedPreferences = getPrefs(Kue.instance.getContext())
                val editor = sharedPreferences.edit()
                editor.putString(params.getString("key"), params.getString("value"))
                editor.apply()
                res.onResult("1")
            } catch (err: Throwable) {
                err.printStackTrace()
                res.onResult("0")
            }
        }
    }

    /** 重新加载 WebView 并清空历史记录。 */
    class ReloadWebViewHandler(private val webView: WVJBWebView) : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                webView.reload()
                webView.clearHistory()
                res.onResult("1")
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    //未授予时请求读取手机状态权限
    object RequestPhoneStateHandler : WVJBWebView.k_2<Any, Any> {
        override fun a(t: Any?, res: WVJBWebView.n_2<Any>) {
            try {
                if (ContextCompat.checkSelfPermission(
                        BaseActivity.getActivity(),
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        BaseActivity.getActivity(),
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        5
                    )
                }
                res.onResult("1")
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    /**
     * 用给定的参数打开文件选择器活动。
     *
     * @param fragment    用于启动选择器的 Fragment
     * @param i           包含文件选择参数的 Intent，可为 null
     */
    private fun openFileChooser(fragment: Fragment, i: Intent?) {
        val bundle =
            i?.getExtras() ?: return
        if (bundle.containsKey(Intent.EXTRA_INTENT) && bundle.get(Intent.EXTRA_INTENT) is Intent) {
            fragment.startActivityForResult(bundle.get(Intent.EXTRA_INTENT) as Intent?, 1)
        }
    }
}
