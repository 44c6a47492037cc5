/*
 * Connects a WVJBWebView page to native code. registerHandler installs the page's bridge handlers,
 * a web view client that checks each loaded URL for an ad placement, and observers on a
 * GameViewModel. attachWebChromeClient sends file inputs through openFileChooser and
 * handleFileChooserResult. Most handlers parse the page's JSON, act through AdManager,
 * preferences, routing or a dialog, and answer "1"/"0" or a value through the response callback.
 * The object holds one instance of each dialog, so a new request dismisses that dialog if it is
 * still added, reconfigures it and usually queues it in the "main" DialogPool with priority 1.
 * State such as jumpFlag, filePathCallback, jumpJsonObject, gameJsonObject and the overlay layout
 * values is shared by every caller, and loadH5Page must run before registerHandler for jumpFlag to
 * reach the web view client.
 */
package com.zm.module.task.component

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.zm.base.BaseActivity
import com.zm.base.Kue
import com.zm.base.util.DialogPool
import com.zm.lib_ad.AdManager
import com.zm.module.task.R
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel

import component.CheckInDialog
import component.CustomerRenderDialog
import component.ExchangeDialog
import component.GameAdDialog
import component.JumpDialog
import component.LotteryFailureAdDialog
import component.NewUserDialog
import component.NormalAdDialog
import component.OnlyCustomerRenderDialog

import configs.getConfigPrefs

import app.util.DialogPoolHolder
import app.util.Logger

import io.reactivex.rxkotlin.subscribeBy

import com.tbruyelle.rxpermissions2.RxPermissions
import core.common.base.router.RouteNavigator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.notify.NotifyHelper

import navigation.PermissionConstants

import org.json.JSONObject
import lib.common.base.utils.dp
import support.common.ad.AdViewManager

import utils.webview.ZmWebViewClient
import utils.webview.recordUrl
import utils.webview.wrapUrl

import wendu.webviewjavascriptbridge.WVJBWebView

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.zm.base.BaseApplication
import com.zm.base.util.ToastUtils
import configs.Constants
import configs.getPrefs
import network.ApiEndpoints
import auth.TokenStore
import org.json.JSONException
import service.IMineService

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.math.abs

/**
 * WebView JS 桥接辅助类，提供视频广告、签到界面、设备信息等功能。
 * Process-wide singleton: the dialog instances, jumpFlag and filePathCallback are shared by every
 * fragment and web view that uses this helper.
 */
object WVJBWebViewHelper {

    /** 空的广告回调。 */
    class EmptyAdListener : AdManager.AdCallback()

    private var mUploadMessage: ValueCallback<Array<Uri>>? = null

    /** 处理 WebView 中 input[type="file"] 文件选择的 WebChromeClient，进度变化转交给原有的 WebChromeClient。 */
    class FileChooserChromeClient(
        private val fragment: Fragment,
        private val mWebChromeClient: WebChromeClient,
    ) : WebChromeClient() {

        /**
         * Only progress is forwarded to the wrapped client. Every other WebChromeClient callback
         * takes the base class defaults, so titles, alerts and similar events set on the wrapped
         * client do not fire while this wrapper is installed.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            mWebChromeClient.onProgressChanged(view, newProgress)
        }

        /**
         * Returning true tells the WebView that the app now owns filePathCallback and will answer
         * it. The answer comes later from handleFileChooserResult, once the fragment forwards the
         * chooser's activity result.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            // The callback is kept in the shared field rather than in this client, because the
            // activity result arrives on the helper object and not on the chrome client.
            WVJBWebViewHelper.filePathCallback = filePathCallback
            // createIntent is built from the page's accept types. When fileChooserParams is null
            // the intent is null, and openFileChooser falls back to an image picker.
            openFileChooser(fragment, fileChooserParams?.createIntent())
            return true
        }
    }

    /** 将请求数据转交给 signInShowDialog 处理。 */
    class SignInDialogHandler(private val fragment: Fragment, private val webView: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            // A null request becomes the text "null", which the JSONObject constructor rejects, so
            // signInShowDialog answers "0" without showing anything.
            signInShowDialog(fragment, t.toString(), res, webView)
        }
    }

    /** 将请求数据转交给 showCheckInDialog 处理。 */
    class CheckInDialogHandler(private val fragment: Fragment, private val webView: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            // The check-in dialog needs a numeric "coin" field. Without it, or with malformed
            // JSON, showCheckInDialog answers "0" and no dialog is queued.
            showCheckInDialog(fragment, t.toString(), res, webView)
        }
    }

    /**
     * 处理视频广告播放请求。
     *
     * [AdManager.isBlocked] 为 true 时回复 "0" 并返回。
     * 否则读取 JSON 数据中的 `type`（1 = 复活，其他 = 灵兽）并请求广告，
     * 在 onAdSkip 回调中调用对应 handler（`gameReviveCallback` 或 `gameSpiritCallback`）。
     */
    class ShowVideoAdHandler(
        private val fragment: Fragment,
        private val adLayout: ViewGroup,
        private val webView: WVJBWebView,
    ) : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // When ads are blocked, the page is told "0" at once and no toast, request or
                // callback follows.
                if (AdManager.isBlocked()) return res.onResult("0")
                // A null request parses as the text "null" and throws, which lands in the catch
                // block and answers "0".
                val data = JSONObject(t.toString())
                //类型1 为游戏复活广告，其他为灵兽广告
                var type = 0
                // Only an integer "type" of exactly 1 selects the revive callback. A missing key
                // keeps 0, and any other number selects the spirit callback, so {"type":2} and {}
                // behave the same.
                if (data.has("type")) {
                    type = data.getInt("type")
                }
                // The toast is shown before the request, so it also appears when the request
                // itself fails synchronously and the page then gets "0".
                ToastUtils.showToast("正在加载视频")
                AdManager.requestAd(fragment, "in_game_video", adLayout, object : AdManager.AdCallback() {
                    // Only the skip event is overridden. The page learns of the outcome solely
                    // through gameReviveCallback or gameSpiritCallback, and other AdCallback
                    // events leave the page unaware.
                    override fun onAdSkip() {
                        super.onAdSkip()
                        if (type == 1) {
                            webView.callHandler("gameReviveCallback")
                        } else {
                            webView.callHandler("gameSpiritCallback")
                        }
                    }
                })
                // "1" means only that the request was issued. It is sent right after requestAd
                // returns, before the video plays or is skipped.
                res.onResult("1")
            } catch (e: Throwable) {
                e.printStackTrace()
                res.onResult("0")
            }
        }
    }

    /** 返回设备信息 JSON（平台、版本、设备ID、IMEI、UUID 等）。 */
    object DeviceInfoHandler : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // The reply is one JSON object serialized to a string. The page reads fields by
                // name, so renaming a key here breaks the page side.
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
                // With no router context the value is null. org.json's put with a null value
                // removes the key, so "projectname" is simply absent from the reply.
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
    object BindWxHandler : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            val psr_id = t.toString()
            Log.i("BindWxTag", "t=${psr_id}")
            // The page's value is normalized through Int. "12" and "012" both become 12, while
            // anything unparsable, including a null request ("null"), becomes 0 and is sent as
            // "0".
            val toInt = try {
                psr_id.toInt()
            } catch (e: Exception) {
                0
            }
            // The service is looked up by route path and cast. A missing or different service
            // throws, and nothing in this handler catches it.
            val mineService = RouteNavigator.getService("/module_mine/service") as IMineService
            mineService.bindWx(toInt.toString())
        }
    }

    /**
     * 处理登录状态查询。
     *
     * 返回布尔值 !isLoggedIn()，出错时返回 "0"。
     */
    object LoginStatusHandler : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // The page receives a boolean, not a string: true when the user is not a guest.
                // The catch answers the string "0", so the page must accept both types.
                res.onResult(!Constants.appSettings.isGuest())
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    /**
     * isLoggedIn() 为 false 时返回 true；
     * 否则携带 `from` 参数跳转登录页并返回 false。
     */
    object LoginNavigateHandler : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // A logged-in user gets true without the request being parsed, so malformed JSON
                // from the page only matters for guests.
                val isGuest = Constants.appSettings.isGuest()
                if (!isGuest)
                    res.onResult(true)
                else {
                    // For guests, a request that is not a JSON object throws, and the page gets
                    // "0" without any navigation happening.
                    var params = JSONObject(t.toString())
                    var next_page =
                        if (params.has("from")) params.getString("from")
                        else ""
                    // The page's "from" value is passed to the login route unchanged, or as an
                    // empty string when the key is absent.
                    RouteNavigator.navigate(
                        "/module_mine/login", mapOf(
                            "from" to next_page
                        )
                    )
                    // false tells the page the user was not logged in and has been sent to the
                    // login page. Completing the login is left to that page.
                    res.onResult(false)
                }
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    /** 将 JSON 中的 key/value 写入 SharedPreferences。 */
    object SetStorageHandler : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // The page must send both "key" and "value" as strings. A missing key makes
                // getString throw, and the page receives "0" with nothing written.
                val params = JSONObject(t.toString())
                val sharedPreferences: SharedPreferences = getPrefs(Kue.instance.getContext())
                val editor = sharedPreferences.edit()
                // A typed key (name_int, _long, _boolean, _float) is stored typed under its name, where valueGet reads it
                val key = params.getString("key")
                val value = params.getString("value")
                // The suffix is whatever follows the last underscore. Example: "level_int" with
                // "3" stores the Int 3 under "level". "name" has no underscore, so the whole key
                // is its own suffix and it is stored as a String. "my_count" is also stored as a
                // String under "my_count". A bad number such as "abc" for an _int key throws, and
                // nothing is written. For _boolean, any value other than "true" in any letter case
                // stores false.
                when (key.substringAfterLast('_')) {
                    "int" -> editor.putInt(key.substringBeforeLast('_'), value.toInt())
                    "long" -> editor.putLong(key.substringBeforeLast('_'), value.toLong())
                    "boolean" -> editor.putBoolean(key.substringBeforeLast('_'), value.toBoolean())
                    "float" -> editor.putFloat(key.substringBeforeLast('_'), value.toFloat())
                    else -> editor.putString(key, value)
                }
                // apply writes to disk asynchronously, so "1" is answered before the write
                // finishes, although in-process reads already see the new value.
                editor.apply()
                res.onResult("1")
            } catch (err: Throwable) {
                err.printStackTrace()
                res.onResult("0")
            }
        }
    }

    /** 重新加载 WebView 并清空历史记录。 */
    class ReloadWebViewHandler(private val webView: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // The page is reloaded first and its back history cleared after. Both run on the
                // calling thread, and any exception answers "0".
                webView.reload()
                webView.clearHistory()
                res.onResult("1")
            } catch (err: Exception) {
                res.onResult("0")
            }
        }
    }

    //未授予时请求读取手机状态权限
    object RequestPhoneStateHandler : WVJBWebView.WVJBHandler<Any, Any> {
        override fun handler(t: Any?, res: WVJBWebView.WVJBResponseCallback<Any>) {
            try {
                // The check and the request use BaseActivity.activity, not the fragment, so the
                // prompt belongs to whichever activity that field holds.
                if (ContextCompat.checkSelfPermission(
                        BaseActivity.activity,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The request's outcome arrives in that activity's onRequestPermissionsResult,
                    // not here. The request code 5 is the only link to that result.
                    ActivityCompat.requestPermissions(
                        BaseActivity.activity,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        5
                    )
                }
                // "1" is sent whether the permission was already held or has only just been
                // requested, so it does not mean the permission was granted.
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
    private fun openFileChooserFromExtras(fragment: Fragment, i: Intent?) {
        val bundle =
            i?.getExtras() ?: return
        if (bundle.containsKey(Intent.EXTRA_INTENT) && bundle.get(Intent.EXTRA_INTENT) is Intent) {
            fragment.startActivityForResult(bundle.get(Intent.EXTRA_INTENT) as Intent, 1)
        }
    }


    /**
     * Holds at most one pending page file request. It is set by FileChooserChromeClient and
     * cleared by handleFileChooserResult after it is answered.
     */
    internal var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Used as the log tag in loadAdFromUrl. showCustomerRender logs under the same text written
     * out.
     */
    internal val TAG = "WVJBWebViewHelper"
    /**
     * One instance is reused for every show. The show methods dismiss it first when isAdded,
     * because adding an already-added DialogFragment again throws.
     */
    private var gameAdDialog = GameAdDialog.newInstance()
    private var jumpDialog = JumpDialog.newInstance()
    private var newUserDialog = NewUserDialog.newInstance()

    /**
     * Written by loadH5Page and read only when registerHandler builds the ZmWebViewClient. The
     * Boolean is copied into the client at that moment, so a later loadH5Page does not change a
     * client that already exists.
     */
    private var jumpFlag: Boolean = false

    /**
     * The same code must be used when the chooser is started (openFileChooser) and when its result
     * is matched (handleFileChooserResult). Changing one alone makes every selection be ignored.
     */
    private val fileChooserRequestCode = 10000
    /**
     * Read by showJumpAdDialog. Until the page sends showJumpAdDialog it is empty, so a jump
     * dialog opened by a normal-ad confirm takes the defaults.
     */
    internal var jumpJsonObject = JSONObject()
    /**
     * Read by showGameAdDialog. The page's showGameAdDialog sets it before a passed level's coins
     * open that dialog.
     */
    internal lateinit var gameJsonObject: JSONObject

    /**
     * Public and reassignable. showLotteryFailureDialog reuses whatever instance this holds at
     * call time.
     */
    var lotteryFailureAdDialog = LotteryFailureAdDialog.createInstance()

    /**
     * Takes the URL from h5Url, or from the bundle's "url" when h5Url is empty. It strips the jump
     * marker, optionally loads the page, and records the URL whether or not it was loaded.
     */
    fun loadH5Page(
        webView: WVJBWebView,
        h5Url: String,
        bundle: Bundle?,
        reload: Boolean = true
    ) {
        var url: String? = h5Url
        // An empty h5Url falls back to the bundle. When both are empty or the bundle is null,
        // nothing is loaded or recorded and jumpFlag keeps its previous value.
        if (TextUtils.isEmpty(url)) {
            url = bundle?.getString("url")
        }
        // isNullOrEmpty also smart-casts url to non-null String for the rest of the method.
        if (url.isNullOrEmpty()) {
            return
        }
        // The jump marker is remembered for the web view client and removed from the loaded URL
        if (url.contains("jumpyket6=2")) {
            jumpFlag = true
            url = url.replace(Regex("&jumpyket6=2|\\?jumpyket6=2"), "")
        } else {
            jumpFlag = false
        }
        // With reload false the flag is still updated and the URL still recorded, so a caller can
        // refresh this state without reloading the page.
        if (reload) {
            webView.loadUrl(wrapUrl(url))
        }
        // The stripped URL is recorded, not the wrapped one passed to loadUrl. Example:
        // "page?x=1&jumpyket6=2" is recorded as "page?x=1".
        recordUrl(url)
    }

    /**
     * Returns true only for fileChooserRequestCode, so a fragment can try this first in
     * onActivityResult and handle other codes itself when it returns false.
     */
    fun handleFileChooserResult(requestCode: Int?, resultCode: Int?, intent: Intent?): Boolean {
        if (requestCode != fileChooserRequestCode) return false
        // With no pending callback, the result is ignored but still reported as handled, since the
        // code matched.
        filePathCallback?.let { callback ->
            if (resultCode != null && resultCode == Activity.RESULT_OK) {
                // parseResult can return null when the intent has no data, and then an empty array
                // is sent instead. A cancel or any other result code sends null, which the WebView
                // treats as no selection.
                callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent) ?: arrayOf())
            } else {
                callback.onReceiveValue(null)
            }
            // Clearing the field lets the page open another chooser. An unanswered callback would
            // leave the page's file input waiting.
            filePathCallback = null
        }
        return true
    }

    /**
     * Calls the page's "stopMusic" handler with no data and ignores any reply.
     * startBackgroundMusic does the same with "startMusic".
     */
    fun stopBackgroundMusic(webview: WVJBWebView) {
        webview.callHandler("stopMusic")
    }

    fun startBackgroundMusic(webview: WVJBWebView) {
        webview.callHandler("startMusic")
    }

    /**
     * A null web view makes this a no-op. Unlike ReloadWebViewHandler, history is cleared before
     * the reload starts.
     */
    fun clearHistoryAndReload(webview: WVJBWebView?) {
        webview?.clearHistory()
        webview?.reload()
    }

    /**
     * Installs the web view client, settings and page handlers, and subscribes LiveData observers
     * for the fragment's lifecycle. Each observer is bound to this fragment, so it stops when the
     * fragment is destroyed.
     */
    fun registerHandler(
        fragment: Fragment,
        webview: WVJBWebView,
        root_view: ViewGroup,
        webViewClient: WebViewClient? = null
    ) {
        // The ViewModel is created lazily and scoped to the fragment. The first .value, at the
        // coinBalanceData observe, creates it, and every handler given the lazy shares that same
        // instance.
        val viewModel = lazy { ViewModelProvider(fragment).get(GameViewModel::class.java) }
        // Lets page audio and video start without a user tap, which the page's startMusic handler
        // relies on.
        webview.settings.mediaPlaybackRequiresUserGesture = false
        // The given client is wrapped, and jumpFlag is read now. Each URL the wrapper reports is
        // passed to loadAdFromUrl, which shows an ad when the URL has an "adname" query.
        webview.webViewClient = ZmWebViewClient(webViewClient, jumpFlag) { url ->
            loadAdFromUrl(url, fragment, root_view)
        }
        webview.registerHandler("soundEffect", SoundEffectHandler)
        webview.registerHandler("goBack", GoBackHandler)
        webview.registerHandler("goWebViewPage", OpenWebPageHandler)
        // Safe browsing can only be turned off per WebView from API 26, and the allowlist call
        // only exists from API 27, hence the two version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webview.settings.safeBrowsingEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WebView.setSafeBrowsingWhitelist(listOf("app-portal.example")) { }
        }
        webview.registerHandler("bindWx", BindWxHandler)
        webview.registerHandler("setValue", SetStorageHandler)
        webview.registerHandler("signInShowDialog", SignInDialogHandler(fragment, webview))
        webview.registerHandler("signInShowDialog2", CheckInDialogHandler(fragment, webview))
        webview.registerHandler("signInVideoAd", SignInVideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("videoAd", TaskVideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("valueGet", GetStorageHandler)
        webview.registerHandler("shareTextToWx", InviteCodeHandler(viewModel))
        // This is the first use of viewModel.value, so the ViewModel is created here, after the
        // earlier handlers were registered with the lazy reference.
        viewModel.value.coinBalanceData.observe(fragment, CoinBalanceObserver(webview))
        webview.registerHandler("newShareTextToWx", ShareToWxHandler)
        webview.registerHandler("taskNotify", TaskNotifyHandler)
        webview.registerHandler("redBoxRainNotify", RedBoxRainNotifyHandler)
        webview.registerHandler("refreshTaskPage", TaskServiceHandler)
        // The page can call updateBalance, but this handler neither acts nor answers, so any page
        // callback waiting on it never fires.
        webview.registerHandler("updateBalance") { _, _ ->

        }
        webview.registerHandler("showDialog", ExchangeDialogHandler(fragment, webview))
        webview.registerHandler("showGuessDialog", GuessVideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("showTaskTab", ShowTaskTabHandler)
        webview.registerHandler("jumpBrowser", JumpBrowserHandler)

        webview.registerHandler("showAccessibilityDialog", AccessibilityDialogHandler(fragment, webview))
        webview.registerHandler("downloadAPK", DownloadApkHandler)
        webview.registerHandler("jumpWebView", ProcessLongUrlHandler)
        webview.registerHandler("bigDataOnEvent", BigDataReportHandler)
        webview.registerHandler("sspEvent", SspEventHandler)
        webview.registerHandler("pushUrl", JumpPageHandler)
        webview.registerHandler("pushUri", NavigateTabHandler)
        webview.registerHandler("copyText", CopyTextHandler)

        webview.registerHandler("checkLogin", LoginStatusHandler)

        webview.registerHandler("checkLoginForLogin", LoginNavigateHandler)

        webview.registerHandler("refreshAndClear", ReloadWebViewHandler(webview))
        webview.registerHandler("requestPermissions", RequestPhoneStateHandler)

        webview.registerHandler("getEquipmentInformation", DeviceInfoHandler)

        webview.registerHandler("showGameAdVedio", ShowVideoAdHandler(fragment, root_view, webview))
        webview.registerHandler("showGameAdDialog", LevelRewardHandler(viewModel, fragment, webview))
        webview.registerHandler("showJumpAdDialog", GameLevelUpdateHandler(viewModel))
        // The coin observers are the native side of the game dialogs. Pushes to the ViewModel,
        // such as postCoinChange from showNormalAdDialog's confirm, reach the page through them.
        viewModel.value.coinChangeData.observe(fragment, CoinChangeObserver(fragment, viewModel, webview))
        viewModel.value.coinData.observe(fragment, CoinLiveDataObserver)
        viewModel.value.coinUpdateData.observe(fragment, CoinUpdateObserver(fragment, viewModel, webview))
        viewModel.value.coinRefreshData.observe(fragment, CoinRefreshObserver)
        webview.registerHandler("evokeApplet", EvokeAppletHandler(webview))

        webview.registerHandler("showNewComerDialog", NewUserDialogHandler(fragment))
        webview.registerHandler("showNormalAdDialog", NormalAdDialogHandler(fragment, viewModel, webview))
        webview.registerHandler("showNormalAdVideo", ShowNormalAdVideoHandler(fragment, root_view, webview))
        webview.registerHandler("showChaPingAd", ShowChaPingAdHandler(fragment, root_view, webview))
        webview.registerHandler("showCustomerRenderAdDialog", ShowCustomerRenderAdHandler(fragment, webview, root_view))
        webview.registerHandler("showLotteryFailDialog", AddCoinHandler(fragment))
        webview.registerHandler("callPhone", CallPhoneHandler)
        webview.registerHandler("updateCoin", RefreshCoinHandler)
        // fankuaiWin and showNormalAdDialog share one handler class, so both names lead to the
        // same normal-ad dialog.
        webview.registerHandler("fankuaiWin", NormalAdDialogHandler(fragment, viewModel, webview))
        // The overlay views are looked up in root_view now. Both handlers receive whatever
        // findViewById returns for view_ad and layout_ad in that layout.
        webview.registerHandler("fankuaiAdView", ShowNormalAdDialogHandler(root_view.findViewById(R.id.view_ad), root_view.findViewById(R.id.layout_ad), fragment))
        webview.registerHandler("closeNormalAdDialog", CloseNormalAdDialogHandler(root_view.findViewById(R.id.layout_ad), root_view.findViewById(R.id.view_ad), webview))
        webview.registerHandler("setScreenImage", SetScreenImageHandler)

        // Like every observer here, it is tied to the fragment's lifecycle, so calling
        // registerHandler again adds another subscription rather than replacing this one.
        viewModel.value.taskServiceData.observe(fragment, TaskServiceObserver)
    }

    fun attachWebChromeClient(
        fragment: Fragment,
        webview: WVJBWebView,
        webChromeClient: WebChromeClient
    ) {
        // Each call replaces the chrome client with a new wrapper. Chooser results then come back
        // through the fragment's onActivityResult, which must pass them to handleFileChooserResult
        // for the page to get its files.
        webview.webChromeClient = FileChooserChromeClient(fragment, webChromeClient)
    }

    fun loadAdFromUrl(loadUrl: String, fragment: Fragment, container: ViewGroup) {
        val uri = Uri.parse(loadUrl)
        // Opaque URIs such as "mailto:x" have no query, so getQueryParameter cannot be used on
        // them and they are skipped.
        if (uri == null || !uri.isHierarchical) {
            return
        }
        // Only the "adname" query parameter matters. Example: "page?adname=banner1" shows the
        // "banner1" placement, and a URL without it shows nothing.
        val adName = uri.getQueryParameter("adname") ?: ""
        Logger.tagged(TAG).info("adname= \"${adName}\", loadUrl = \"${loadUrl}\"")
        // The URL is logged even when ads are blocked, because the check comes after logging.
        if (AdManager.isBlocked()) {
            return
        }
        // The ad is shown in the given container through BaseActivity.activity. EmptyAdListener
        // ignores every ad event, so the page is never told the outcome.
        if (adName.isNotEmpty()) {
            AdManager.showInfoAd(
                fragment,
                BaseActivity.activity,
                adName,
                container,
                EmptyAdListener()
            )
        }
    }

    /**
     * Exactly these three placement names count as in-activity types. showNormalAdDialog's confirm
     * uses this to decide whether a type-1 dialog falls through to the shared callback or returns
     * early.
     */
    internal fun isInActivityAdType(adType: String): Boolean {
        return adType == "in_activity_video3" ||
                adType == "in_activity_chaping" ||
                adType == "in_activity_dialog4"
    }

    internal fun scheduleMorningNotification(daysOffset: Int) {
        // Example: daysOffset 1 sets tomorrow at 08:30:00. MILLISECOND is not reset, so the
        // trigger keeps the current millisecond.
        val calendar = GregorianCalendar().apply {
            time = Date()
            add(Calendar.DATE, daysOffset)
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
        }
        // Milliseconds since the epoch, read from the calendar in the default time zone.
        val triggerAtMs = calendar.time.time
        // The app name is read from resources for the title and the body. When the router context
        // is null, the interpolation writes "null" into both texts.
        NotifyHelper.schedule(
            RouteNavigator.context,
            "【${RouteNavigator.context?.getString(R.string.project_name)}】手指点一点，奖励轻松得，勤签到快提现",
            "【${RouteNavigator.context?.getString(R.string.project_name)}】签到啦，大把金币等你来拿，还能翻倍哦",
            triggerAtMs, 10
        )
    }

    /**
     * Same as the morning schedule, but at 15:30:00 with different texts. Example: daysOffset 1
     * sets tomorrow at 15:30:00.
     */
    internal fun scheduleAfternoonNotification(daysOffset: Int) {
        val calendar = GregorianCalendar().apply {
            time = Date()
            add(Calendar.DATE, daysOffset)
            set(Calendar.HOUR_OF_DAY, 15)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
        }
        val triggerAtMs = calendar.time.time
        NotifyHelper.schedule(
            RouteNavigator.context,
            "【${RouteNavigator.context?.getString(R.string.project_name)}】幸运大转盘，看图猜答案，动手动脑赢金币",
            "【${RouteNavigator.context?.getString(R.string.project_name)}】赚金币活动火热进行中，赶快来参加~~",
            triggerAtMs, 10
        )
    }

    /**
     * dateText picks the day, and timeText gives the clock time in "HH:mm:ss".
     */
    internal fun scheduleRedBoxRainNotification(dateText: String, timeText: String) {
        val calendar = GregorianCalendar().apply {
            time = Date()
            // Only the exact text for tomorrow adds a day. Any other text, including an empty one,
            // schedules for today.
            when (dateText) {
                "今日" -> add(Calendar.DATE, 0)
                "明日" -> add(Calendar.DATE, 1)
                else -> add(Calendar.DATE, 0)
            }
            // sdf.parse throws ParseException when timeText does not start with a valid time, and
            // that exception propagates to the caller before anything is scheduled.
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            // Only hour, minute and second are copied from the parsed time, so the date that parse
            // assumes does not matter. Example: "20:00:00" sets 20:00:00 on the chosen day.
            val parsedTime = Calendar.getInstance().apply {
                time = sdf.parse(timeText)
            }
            set(Calendar.HOUR_OF_DAY, parsedTime.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, parsedTime.get(Calendar.MINUTE))
            set(Calendar.SECOND, parsedTime.get(Calendar.SECOND))
        }
        // A time already past today is still passed on as it is. This method does not move it
        // forward.
        val triggerAtMs = calendar.time.time
        NotifyHelper.schedule(
            RouteNavigator.context,
            "【${RouteNavigator.context?.getString(R.string.project_name)}】超级红包雨，瓜分100万，每天整点不间断！",
            "超级红包雨，瓜分100万，每天整点不间断！",
            triggerAtMs, 10
        )
    }

    internal fun openFileChooser(fragment: Fragment, intent: Intent?) {
        // Without an intent from the page, fall back to picking an image
        val fileSelectorIntent =
            intent ?: Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
            }
        // The chooser wraps either the page's intent or the image fallback. Its result returns
        // with fileChooserRequestCode, which handleFileChooserResult matches.
        fragment.startActivityForResult(
            Intent.createChooser(fileSelectorIntent, "Image Chooser"),
            fileChooserRequestCode
        )
    }

    /**
     * If both calendar permissions are held, schedules tomorrow's 08:30 and 15:30 notifications.
     * Otherwise it requests the missing permissions and calls itself again for each one granted.
     */
    private fun refreshCalendarData(fragment: Fragment) {
        val requester = RxPermissions(fragment)
        val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // Only permissions not yet granted are requested, so the list holds zero, one or two
        // entries.
        val needPermissions = permissions.filter {
            !requester.isGranted(it)
        }.toTypedArray()
        // The stricter check below also requires the PermissionConstants grants, no revocation and
        // no pending rationale. If any of these fails, nothing is scheduled and nothing is
        // requested.
        if (needPermissions.isEmpty()) {
            Logger.tagged("Permissions").debug("requestPermission onSuccess")
            Logger.tagged("Calendar").debug("requestPermission onSuccess")
            if (requester.isGranted(Manifest.permission.WRITE_CALENDAR) &&
                requester.isGranted(Manifest.permission.READ_CALENDAR) &&
                PermissionConstants.isPermissionGranted(
                    BaseActivity.activity, PermissionConstants.writeCalendarPermission()
                ) &&
                PermissionConstants.isPermissionGranted(
                    BaseActivity.activity, PermissionConstants.readCalendarPermission()
                ) &&
                !requester.isRevoked(Manifest.permission.READ_CALENDAR) &&
                !requester.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
            ) {
                // Scheduling runs on the main dispatcher through a coroutine, so it happens after
                // this method returns.
                GlobalScope.launch(Dispatchers.Main) {
                    scheduleMorningNotification(1)
                    scheduleAfternoonNotification(1)
                }
            }
        } else {
            // buffer(2) collects the per-permission results into lists of up to two, so both
            // calendar answers are handled in one onNext.
            val observable = requester.requestEach(*needPermissions).buffer(2)
            observable.subscribeBy(
                onError = { throwable ->
                    Logger.tagged("Permissions").error("requestPermission onError $throwable")
                },
                onNext = { results ->
                    results.forEach { result ->
                        when {
                            // A granted calendar permission re-enters this method, which schedules
                            // only when every check passes. A denial just logs.
                            result.granted -> {
                                if (result.name == Manifest.permission.WRITE_CALENDAR ||
                                    result.name == Manifest.permission.READ_CALENDAR
                                ) {
                                    refreshCalendarData(fragment)
                                }
                                Logger.tagged("Permissions").debug("requestPermission onSuccess $result")
                            }
                            // This denial can still be asked for again later. The else branch
                            // covers denial with "don't ask again".
                            result.shouldShowRequestPermissionRationale -> {
                                Logger.tagged("Permissions").error("requestPermission Denied $result")
                            }
                            else -> {
                                Logger.tagged("Permissions").error("requestPermission onError $result")
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Reads the page's dialog request and shows either the reward-only dialog (type 0) or the
     * customer-render dialog, which are shown directly rather than through the DialogPool. It
     * answers 1 once a dialog is set up and 0 without a router context.
     */
    internal fun showCustomerRender(fragment: Fragment, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>?, webview: WVJBWebView, rootView: ViewGroup) {
        if (RouteNavigator.context != null) {
            // Parsing is not inside a try, so malformed data throws to the caller with no answer
            // sent. Every field has a default: 0 for numbers and "" for strings.
            val dataJsonObject = JSONObject(data)
            val coin = if (dataJsonObject.has("coin")) dataJsonObject.getInt("coin") else 0
            val buttonText = if (dataJsonObject.has("buttonText")) dataJsonObject.getString("buttonText") else ""
            val type = if (dataJsonObject.has("type")) dataJsonObject.getInt("type") else 0
            val customCallback = if (dataJsonObject.has("callBack")) dataJsonObject.getString("callBack") else ""
            val customDialogAdName = if (dataJsonObject.has("dialogAdName")) dataJsonObject.getString("dialogAdName") else ""
            val customVideoAdName = if (dataJsonObject.has("vedioAdName")) dataJsonObject.getString("vedioAdName") else ""
            Logger.tagged("WVJBWebViewHelper").info("============type==$type=====callback==$customCallback===dialogAdName===$customDialogAdName")
            // Type 0 means no coin dialog. The page's callback runs on reward, or on load failure,
            // of the dialog ad.
            if (type == 0) {
                // When the placement has no valid scripts, the page's callback runs at once and no
                // dialog is shown.
                if (!AdManager.hasValidScripts(customDialogAdName)) {
                    webview.callHandler(customCallback)
                    callback?.onResult(1)
                    return
                }

                // The shared instance may still be on screen from an earlier request, so it is
                // dismissed before it is reconfigured and shown again.
                if (onlyCustomerRenderDialog.isAdded) {
                    onlyCustomerRenderDialog.dismissAllowingStateLoss()
                }

                onlyCustomerRenderDialog.setSspName(customDialogAdName)
                onlyCustomerRenderDialog.setRawCallback(object : OnlyCustomerRenderDialog.RawCallback {
                    override fun onReward() {
                        webview.callHandler(customCallback)
                    }

                    override fun onLoadFailed() {
                        webview.callHandler(customCallback)
                    }
                })
                onlyCustomerRenderDialog.setCancelable(false)
                // Without a fragment manager nothing is shown, but the page still receives 1.
                if (fragment.fragmentManager != null) {
                    onlyCustomerRenderDialog.show(fragment.fragmentManager!!, "onlyCustomer")
                }
                callback?.onResult(1)
                return
            }

            // Any check-in dialog is dismissed as well, so a customer-render dialog never appears
            // over a check-in dialog.
            if (customerRenderDialog.isAdded) {
                customerRenderDialog.dismissAllowingStateLoss()
            }

            if (checkInDialog.isAdded) {
                checkInDialog.dismissAllowingStateLoss()
            }

            // customerRenderDismissListener does nothing on dismiss. The page only hears from this
            // dialog through the double callback.
            customerRenderDialog.setDismissListener(customerRenderDismissListener)
            customerRenderDialog.setCoin(coin)
            customerRenderDialog.setButtonText(buttonText)
            customerRenderDialog.setType(type)
            customerRenderDialog.setAdPlacement(customDialogAdName)
            customerRenderDialog.setVideoAdName(customVideoAdName)
            customerRenderDialog.setDoubleCallback(object : CustomerRenderDialog.DoubleCallback {
                override fun onDouble() {
                    webview.callHandler(customCallback)
                }
            })

            customerRenderDialog.setCancelable(false)
            // Shown directly under the tag "exchange", bypassing the DialogPool queue that the
            // other dialogs use.
            if (fragment.fragmentManager != null) {
                customerRenderDialog.show(fragment.fragmentManager!!, "exchange")
            }

            callback?.onResult(1)
        } else callback?.onResult(0)
    }

    /**
     * Sets up the shared exchange dialog from the page's coin, button text and type, and queues
     * it. Malformed data throws to the caller, since there is no try block.
     */
    internal fun showDialog(fragment: Fragment, data: String, callback: WVJBWebView.WVJBResponseCallback<in Any>, webview: WVJBWebView) {
        if (RouteNavigator.context != null) {
            val dataJsonObject = JSONObject(data)
            val coin = if (dataJsonObject.has("coin")) dataJsonObject.getInt("coin") else 0
            val buttonText = if (dataJsonObject.has("buttonText")) dataJsonObject.getString("buttonText") else ""
            val type = if (dataJsonObject.has("type")) dataJsonObject.getInt("type") else 0

            // Both the exchange and check-in dialogs are dismissed, so at most one of them is ever
            // pending.
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            if (checkInDialog.isAdded) {
                checkInDialog.dismissAllowingStateLoss()
            }

            exchangeDialog.setDismissListener(exchangeDismissListener)
            exchangeDialog.setCoin(coin)
            exchangeDialog.setButtonText(buttonText)
            exchangeDialog.setType(type)
            exchangeDialog.setOnConfirm(object : ExchangeDialog.ConfirmCallback {
                override fun onConfirm() {
                    if (type == 0) {
                    }
                }
            })

            // Cancelling asks the page to run its box-game ad through requestBoxGameAd. Confirming
            // calls nothing on the page.
            exchangeDialog.setOnCancel(object : ExchangeDialog.CancelCallback {
                override fun onCancel() {
                    webview.callHandler("requestBoxGameAd")
                }
            })
            exchangeDialog.setCancelable(false)
            // DialogPoolHolder's "main" queue decides when the dialog actually appears. Priority 1
            // is shared with the other game dialogs here.
            if (fragment.fragmentManager != null) {
                DialogPoolHolder.pool("main")
                    .enqueue(DialogPool.PriorityDialog(exchangeDialog, "exchange", fragment.fragmentManager!!, 1))
            }

            // 1 is answered as soon as the dialog is queued, not when it is shown or closed.
            callback.onResult(1)
        } else callback.onResult(0)
    }

    /**
     * Combines the coin amount from data with energy and success from gameJsonObject, which the
     * page's showGameAdDialog must have set first.
     */
    internal fun showGameAdDialog(fragment: Fragment, data: GameCoinEntity?, viewModel: GameViewModel, webview: WVJBWebView) {
        // Dismiss-then-reuse keeps one game dialog at a time, and a newer level result replaces an
        // older one.
        if (gameAdDialog.isAdded) {
            gameAdDialog.dismissAllowingStateLoss()
        }

        gameAdDialog.setDismissCallback { }

        gameAdDialog.setDoubleCallback(object : GameAdDialog.DoubleCallback {
            override fun onDouble() {
                webview.callHandler("requestBoxGameAd")
            }
        })
        // A null entity, or one without coins, shows 0.
        gameAdDialog.setCoin(data?.coin ?: 0)
        // Reading gameJsonObject before it is set throws UninitializedPropertyAccessException, and
        // a missing "energy" or "isSuccess" throws JSONException. Neither is caught here.
        gameAdDialog.setEnergy(gameJsonObject.getString("energy"))
        gameAdDialog.setSuccess(gameJsonObject.getBoolean("isSuccess"))
        // Double reward asks the page for its box-game ad through requestBoxGameAd.
        if (fragment.fragmentManager != null) {
            DialogPoolHolder.pool("main")
                .enqueue(DialogPool.PriorityDialog(gameAdDialog, "shoesGame", fragment.fragmentManager!!, 1))
        }
    }

    /**
     * Builds the jump dialog from the data's coins plus whatever jumpJsonObject holds. Confirm
     * asks the page for getGameCoin.
     */
    internal fun showJumpAdDialog(fragment: Fragment, data: GameCoinEntity?, viewModel: GameViewModel, webview: WVJBWebView) {
        if (jumpDialog.isAdded) {
            jumpDialog.dismissAllowingStateLoss()
        }

        jumpDialog.setOnDismiss { }

        jumpDialog.setOnConfirm(object : JumpDialog.ConfirmCallback {
            override fun onConfirm() {
                webview.callHandler("getGameCoin")
            }
        })
        jumpDialog.setCoin(data?.coin ?: 0)
        // Each field has a default, so an empty jumpJsonObject gives type 0 and empty strings for
        // the id, button text and ad names.
        jumpDialog.setType(if (jumpJsonObject.has("type")) jumpJsonObject.getInt("type") else 0)
        jumpDialog.setActivityId(if (jumpJsonObject.has("activityId")) jumpJsonObject.getString("activityId") else "")
        jumpDialog.setButtonText(if (jumpJsonObject.has("buttonText")) jumpJsonObject.getString("buttonText") else "")
        jumpDialog.setVideoAdName(if (jumpJsonObject.has("vedioAdName")) jumpJsonObject.getString("vedioAdName") else "")
        jumpDialog.setDialogAdName(if (jumpJsonObject.has("dialogAdName")) jumpJsonObject.getString("dialogAdName") else "")
        if (fragment.fragmentManager != null) {
            DialogPoolHolder.pool("main")
                .enqueue(DialogPool.PriorityDialog(jumpDialog, "showJump", fragment.fragmentManager!!, 1))
        }
    }

    /**
     * Shows the shared lottery-failure dialog with the red-packet count taken from data.
     */
    internal fun showLotteryFailureDialog(fragment: Fragment, data: Int) {
        if (lotteryFailureAdDialog.isAdded) {
            lotteryFailureAdDialog.dismissAllowingStateLoss()
        }

        // The count is stored as a magnitude. Example: -5 and 5 both show 5.
        lotteryFailureAdDialog.redPacketCount = abs(data)
        if (fragment.fragmentManager != null) {
            DialogPoolHolder.pool("main")
                .enqueue(DialogPool.PriorityDialog(lotteryFailureAdDialog, "shoesGame", fragment.fragmentManager!!, 1))
        }
    }

    /**
     * Shows the shared new-user dialog with a fixed status and the newcomer coin text from the
     * config preferences.
     */
    internal fun showNewUserDialog(fragment: Fragment) {
        if (newUserDialog.isAdded) {
            newUserDialog.dismissAllowingStateLoss()
        }

        newUserDialog.statusText = "todaytask"
        // A missing "NEWCOMER_COIN" entry shows an empty money text rather than null.
        newUserDialog.moneyText = getConfigPrefs(Kue.instance()).getString("NEWCOMER_COIN", "") ?: ""
        if (fragment.fragmentManager != null) {
            DialogPoolHolder.pool("main")
                .enqueue(DialogPool.PriorityDialog(newUserDialog, "shoesGame", fragment.fragmentManager!!, 1))
        }
    }

    /**
     * Configures the shared normal-ad dialog from the page's JSON. The page's callBack and
     * closeCallBack handler names are wired to the dialog's double, confirm and close events.
     */
    internal fun showNormalAdDialog(fragment: Fragment, data: String, viewModel: GameViewModel, callback: WVJBWebView.WVJBResponseCallback<in Any>?, webview: WVJBWebView) {
        if (RouteNavigator.context != null) {
            // No try block, so malformed data throws to the caller. Absent keys default to 0 or
            // "".
            val dataJsonObject = JSONObject(data)
            val coin = if (dataJsonObject.has("coin")) dataJsonObject.getInt("coin") else 0
            val type = if (dataJsonObject.has("type")) dataJsonObject.getInt("type") else 0
            val buttonText = if (dataJsonObject.has("buttonText")) dataJsonObject.getString("buttonText") else ""
            val dialogAdName = if (dataJsonObject.has("dialogAdName")) dataJsonObject.getString("dialogAdName") else ""
            val videoAdName = if (dataJsonObject.has("vedioAdName")) dataJsonObject.getString("vedioAdName") else ""
            val activityId = if (dataJsonObject.has("activityId")) dataJsonObject.getString("activityId") else ""
            val customCallback = if (dataJsonObject.has("callBack")) dataJsonObject.getString("callBack") else ""
            val closeCallback = if (dataJsonObject.has("closeCallBack")) dataJsonObject.getString("closeCallBack") else ""
            val starNum = if (dataJsonObject.has("starNum")) dataJsonObject.getInt("starNum") else 0

            // The dialog is dismissed before it is reconfigured, so an earlier request's callback
            // names are replaced by this request's.
            if (normalAdDialog.isAdded) {
                normalAdDialog.dismissAllowingStateLoss()
            }

            normalAdDialog.setCoin(coin)
            normalAdDialog.setType(type)
            normalAdDialog.setActivityId(activityId)
            normalAdDialog.setButtonText(buttonText)
            normalAdDialog.setVideoAdName(videoAdName)
            normalAdDialog.setDialogAdName(dialogAdName)
            normalAdDialog.setStarNum(starNum)
            normalAdDialog.setOnDismiss { }

            // Double calls the page's callBack name. When the page sent none, it is called with
            // "".
            normalAdDialog.setOnDouble(object : NormalAdDialog.DoubleCallback {
                override fun onDouble() {
                    webview.callHandler(customCallback)
                }
            })

            if (activityId == "fangkuai_clear") {
            }

            // Close uses the separate closeCallBack name, so the page can tell a close from a
            // reward.
            normalAdDialog.setOnClose(object : NormalAdDialog.CloseCallback {
                override fun onClose() {
                    webview.callHandler(closeCallback)
                }
            })

            // Confirm calls the page's callBack exactly once in every case. With type 1, an
            // in-activity placement falls through to the final call and any other placement
            // returns after its own call. Any other type first posts the coins to the ViewModel.
            // Example: type 0 with coin 50 posts 50, then calls callBack.
            normalAdDialog.setOnConfirm(object : NormalAdDialog.ConfirmCallback {
                override fun onConfirm() {
                    if (type == 1) {
                        if (!isInActivityAdType(dialogAdName)) {
                            webview.callHandler(customCallback)
                            return
                        }
                    } else viewModel.postCoinChange(GameCoinEntity().setCoin(coin))
                    webview.callHandler(customCallback)
                }
            })

            // The dialog is made non-cancelable, so back presses do not close it and the page only
            // hears of close through onClose.
            normalAdDialog.setCancelable(false)

            if (fragment.fragmentManager != null) {
                DialogPoolHolder.pool("main")
                    .enqueue(DialogPool.PriorityDialog(normalAdDialog, "normalad", fragment.fragmentManager!!, 1))
            }
            // 1 means queued. A null fragment manager still answers 1, with nothing queued.
            callback?.onResult(1)
        } else callback?.onResult(0)
    }

    /**
     * Reuses the current check-in dialog with a fixed double-coins button. Both "coin" and "type"
     * are required: if either is missing, the page gets "0".
     */
    private fun signInShowDialog(fragment: Fragment, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView) {
        try {
            val dataJsonObject = JSONObject(data)
            val coin = dataJsonObject.getInt("coin")
            val type = dataJsonObject.getInt("type")

            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            if (checkInDialog.isAdded) {
                checkInDialog.dismissAllowingStateLoss()
            }

            // The exchange dismiss listener is reused for the check-in dialog.
            checkInDialog.setDismissListener(exchangeDismissListener)
            checkInDialog.setCoin(coin)
            checkInDialog.setButtonText("金币翻倍")
            // Cancel, not confirm, asks the page for its box-game ad through requestBoxGameAd.
            checkInDialog.setOnConfirm(object : CheckInDialog.ConfirmCallback {
                override fun onConfirm() {
                    if (type == 0) {
                    }
                }
            })

            checkInDialog.setOnCancel(object : CheckInDialog.CancelCallback {
                override fun onCancel() {
                    webview.callHandler("requestBoxGameAd")
                }
            })
            checkInDialog.setCancelable(false)
            // Queued under the same "checkIn" tag that showCheckInDialog uses.
            if (fragment.fragmentManager != null) {
                DialogPoolHolder.pool("main")
                    .enqueue(DialogPool.PriorityDialog(checkInDialog, "checkIn", fragment.fragmentManager!!, 1))
            }

            // Any failure, including missing fields or a JSON error, is answered as the string
            // "0".
            callback.onResult("1")
        } catch (throwable: Throwable) {
            callback.onResult("0")
        }
    }

    /** ShowCheckInDialogHandler's check-in dialog for [coin] coins over the page that [webview] is in; no answer. */
    internal fun showCheckInDialog(webview: WVJBWebView, coin: Int) =
        showCheckInDialog(FragmentManager.findFragment(webview), JSONObject().put("coin", coin).toString(), WVJBWebView.WVJBResponseCallback { }, webview)

    /**
     * Queues a brand-new check-in dialog showing "coin", with an empty button text and no confirm
     * or cancel callbacks. Only "coin" is required.
     */
    private fun showCheckInDialog(fragment: Fragment, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView) {
        try {
            // A missing or non-numeric "coin" throws here, so the page gets "0" and the old dialog
            // stays as it was.
            val coin = JSONObject(data).getInt("coin")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            if (checkInDialog.isAdded) {
                checkInDialog.dismissAllowingStateLoss()
            }

            // A fresh dialog, so that signInShowDialog's callbacks don't answer an earlier page.
            checkInDialog = CheckInDialog.newInstance()
            // The new instance keeps the shared dismiss listener but nothing else from
            // signInShowDialog's setup.
            checkInDialog.setDismissListener(exchangeDismissListener)
            checkInDialog.setCoin(coin)
            checkInDialog.setButtonText("")
            checkInDialog.setCancelable(false)
            if (fragment.fragmentManager != null) {
                DialogPoolHolder.pool("main")
                    .enqueue(DialogPool.PriorityDialog(checkInDialog, "checkIn", fragment.fragmentManager!!, 1))
            }

            callback.onResult("1")
        } catch (throwable: Throwable) {
            callback.onResult("0")
        }
    }

    /**
     * Does nothing on dismiss. It is shared by the exchange and check-in dialogs, so giving it a
     * body affects both.
     */
    private var exchangeDismissListener: ExchangeDialog.DismissListener = object : ExchangeDialog.DismissListener {
        override fun onDismiss() {
        }
    }

    private var customerRenderDismissListener: CustomerRenderDialog.DismissListener = object : CustomerRenderDialog.DismissListener {
        override fun onDismiss() {
        }
    }

    /**
     * Public and reassignable. showDialog, signInShowDialog, showCheckInDialog and onAdViewReady
     * all act on whichever instance this holds.
     */
    var exchangeDialog: ExchangeDialog = ExchangeDialog.newInstance()

    var customerRenderDialog: CustomerRenderDialog = CustomerRenderDialog.newInstance()

    var onlyCustomerRenderDialog: OnlyCustomerRenderDialog = OnlyCustomerRenderDialog.newInstance()

    /**
     * Reassigned by showCheckInDialog each time it runs. signInShowDialog configures the current
     * instance in place.
     */
    private var checkInDialog: CheckInDialog = CheckInDialog.newInstance()

    /**
     * Reused for every showNormalAdDialog request. The last request's settings and callbacks win.
     */
    private var normalAdDialog: NormalAdDialog = NormalAdDialog.newInstance()

    /** The overlay ad that fankuaiAdView shows over the page: its placement and its position. */
    var adName = ""
    /**
     * Overlay margins in the order left, top, right, bottom, as the page sent them. The getters
     * return each value through the dp() extension.
     */
    private val adMargins = IntArray(4)
    /**
     * Both rules start at CENTER_IN_PARENT until the page sets them.
     */
    private var ruleToAdd = RelativeLayout.CENTER_IN_PARENT
    private var ruleToRemove = RelativeLayout.CENTER_IN_PARENT

    /**
     * The setters store raw page numbers, and conversion happens only in the getters. Example:
     * setLeft(12) then getMarginLeft() returns 12.dp().
     */
    fun setLeft(dp: Int) { adMargins[0] = dp }
    fun setTop(dp: Int) { adMargins[1] = dp }
    fun setRight(dp: Int) { adMargins[2] = dp }
    fun setBottom(dp: Int) { adMargins[3] = dp }
    fun getMarginLeft() = adMargins[0].dp()
    fun getMarginTop() = adMargins[1].dp()
    fun getMarginRight() = adMargins[2].dp()
    fun getMarginBottom() = adMargins[3].dp()

    /** The page's RelativeLayout rule for the overlay, such as ALIGN_PARENT_BOTTOM. */
    fun setAlign(rule: Int) { ruleToAdd = rule }
    /**
     * Returns the last rule passed to setAlign, or CENTER_IN_PARENT if setAlign was never called.
     */
    fun getRuleToAdd() = ruleToAdd

    /** The rule that closeNormalAdDialog took off, for the next overlay to remove first. */
    fun clearNormalAdDialog(rule: Int) { ruleToRemove = rule }
    /**
     * Returns the rule last recorded by clearNormalAdDialog, or CENTER_IN_PARENT if none was
     * recorded.
     */
    fun getRuleToRemove() = ruleToRemove

    /** AdViewManagerListener hands the overlay's loaded ad here; closeNormalAdDialog destroys it. */
    fun onAdViewReady(adViewManager: AdViewManager?) = exchangeDialog.setAdView(adViewManager?.adView())

    @SuppressLint("SimpleDateFormat")
    fun requestCalendarPermissionDaily(fragment: Fragment) {
        // Runs only with a router context and a fragment that is added, shown, visible, resumed,
        // and not detached or being removed. Otherwise the call does nothing.
        if (RouteNavigator.context != null) {
            if (fragment.isAdded && !fragment.isHidden && fragment.isVisible && !fragment.isDetached && !fragment.isRemoving && fragment.isResumed) {
                // Unlike refreshCalendarData, this method never requests permissions. It does
                // nothing unless every calendar check already passes.
                val requester = RxPermissions(fragment)
                if (requester.isGranted(Manifest.permission.WRITE_CALENDAR) &&
                    requester.isGranted(Manifest.permission.READ_CALENDAR) &&
                    PermissionConstants.isPermissionGranted(BaseActivity.activity, PermissionConstants.writeCalendarPermission()) &&
                    PermissionConstants.isPermissionGranted(BaseActivity.activity, PermissionConstants.readCalendarPermission()) &&
                    !requester.isRevoked(Manifest.permission.READ_CALENDAR) &&
                    !requester.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
                ) {
                    val prefs = getConfigPrefs(Kue.instance())
                    // The stored day is a "yyyy-MM-dd" string. Comparing it as text with today's
                    // formatted date decides whether this is the first run today.
                    var onceADay = prefs.getString("ONCEADAY", "")
                    @SuppressLint("SimpleDateFormat")
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    // Calendar data is refreshed at most once per day
                    if (onceADay.isNullOrBlank()) {
                        // Today's date is saved before the refresh, so a refresh that fails or
                        // schedules nothing still counts as today's run.
                        val editor = getConfigPrefs(Kue.instance()).edit()
                        editor.putString("ONCEADAY", sdf.format(Date()))
                        editor.apply()
                        // With both permissions held, refreshCalendarData takes its no-request
                        // path and schedules tomorrow's two notifications.
                        refreshCalendarData(fragment)
                    } else if (onceADay != sdf.format(Date())) {
                        val editor = getConfigPrefs(Kue.instance()).edit()
                        editor.putString("ONCEADAY", sdf.format(Date()))
                        editor.apply()
                        // A stored day other than today, including a future one, is overwritten
                        // with today's date before the refresh runs.
                        refreshCalendarData(fragment)
                    }
                }
            }
        }
    }
}
