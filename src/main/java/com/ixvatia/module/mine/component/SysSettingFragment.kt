/*
 * Builds the settings screen: on first visibility `initWidget` fills labels, wires the navigation
 * rows, binds five preference switches, hooks up the activity-scoped `UserInfoViewModel` for
 * login, logout and account deletion, and starts the cache-size readout. Switch states live in
 * SharedPreferences, reached through `preferences(Kue.instance())` or `PrefsManager`, and each
 * switch listener writes its key back when toggled. Login-related controls are set up only when
 * `runIfAllowed` passes. Sign-out results arrive through the `userInfo` LiveData, which then
 * closes the screen. One `tapCount` counter is shared by the version row and the contact row, so
 * the order of taps across both rows decides which hidden action runs.
 */
package com.ixvatia.module.mine.component

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.base.BaseActivity
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.base.ext.visible
import com.zm.datareport.BDReportHelper
import component.LogoutBeforeDialog
import configs.Constants
import configs.preferences
import io.reactivex.rxkotlin.subscribeBy
import app.util.Logger
import app.util.PrefsManager
import cache.CacheManager
import app.util.Logger as AppLogger
import config.UrlConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/module_mine/setting")
class SysSettingFragment : BaseFragment() {
    //统计点击次数
    private var tapCount = 0
    /**
     * Assigned in initWidget from the activity's ViewModelProvider, so every listener that calls
     * it must only become reachable after initWidget has run.
     */
    lateinit var viewModel: UserInfoViewModel
    /**
     * Built together with the fragment; deleteClick reads viewModel only when pressed, and the
     * dialog is reachable only from the log-off button that updateLoginState wires after viewModel
     * is assigned.
     */
    private val logoutDialog: LogoutBeforeDialog =
        LogoutBeforeDialog.createInstance().apply {
            tipsText = "账号注销后，此账号的全部数据信息将被彻底删除且不可恢复，确认要注销吗?"
            deleteClick = {
                viewModel.deleteAccount()
            }
        }


    /**
     * 初始化缓存
     */
    private fun initCache() {
        // Measuring the cache directory runs on a background coroutine, and the text is posted
        // back on Dispatchers.Main because views may only be changed on the main thread.
        GlobalScope.launch {
           var cacheSize= CacheManager.totalCacheSize(BaseActivity.activity.cacheDir)
            //更新UI
            GlobalScope.launch(Dispatchers.Main) {
                // The safe call on view skips the update when the view has already been destroyed
                // by the time the size is ready.
                view?.findViewById<TextView>(R.id.number_cache)?.text = cacheSize
            }
        }
        // 清理缓存前弹出确认
        requireView().findViewById<ConstraintLayout>(R.id.clear_cache).apply {
            // Clearing is destructive, so the click only opens a confirmation dialog; the work
            // starts in the positive button's handler.
            setOnClickListener {
                val builder = AlertDialog.Builder(BaseActivity.activity)
                builder.setPositiveButton("确认"){ dialog, which->
                    view?.findViewById<ProgressBar>(R.id.progressbar_loading)?.visibility = View.VISIBLE
                    // The spinner is shown on the main thread before the background clear starts,
                    // and it is hidden again only in the main-thread block that runs after
                    // clearAllCache returns.
                    GlobalScope.launch {
                        // 清理所有缓存
                        CacheManager.clearAllCache(BaseActivity.activity)
                        //主线程更新UI
                        GlobalScope.launch(Dispatchers.Main) {
                            view?.findViewById<ProgressBar>(R.id.progressbar_loading)?.visibility = View.GONE
                            // A fixed zero label is shown instead of measuring the directory
                            // again.
                            view?.findViewById<TextView>(R.id.number_cache)?.text = "0.00 KB"
                            toast("缓存清理完成")
                        }
                    }
                }
                builder.setNegativeButton("取消", null)
                builder.setTitle("确定要删除所有缓存？")
                builder.show()
            }
        }
    }

    /**
     * 根据登录状态更新按钮
     */
    private fun updateLoginState() {
        // Guests get a login entry and no account-deletion button; signed-in users get logout plus
        // the deletion button.
        if (Constants.isGuest()) {
            requireView().findViewById<TextView>(R.id.btn_login).apply {
                text = "登录/注册"
                setOnClickListener {
                    navigator.navigate("/module_mine/login")
                }
            }
            // 未登录时隐藏注销
            requireView().findViewById<TextView>(R.id.btn_log_off).visibility = View.GONE
        } else {
            // Logout only asks the view model; the screen reacts later, when userInfo changes and
            // the observer in initWidget sees the signed-out state.
            requireView().findViewById<TextView>(R.id.btn_login).apply {
                text = "退出登录"
                setOnClickListener {
                    viewModel.logout()
                }
            }
            // The button is made visible explicitly because the guest branch may have hidden it
            // earlier.
            requireView().findViewById<TextView>(R.id.btn_log_off).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    showLogoutDialog()
                }
            }
        }
    }


    /**
     * 注销二次确认
     */
    private fun showLogoutDialog() {
        try {
            // Calling show() on a dialog fragment that is already added throws, so an attached
            // instance is dismissed first; any throwable is swallowed and the dialog then simply
            // does not appear.
            if (logoutDialog.isAdded)
                logoutDialog.dismissAllowingStateLoss()
            logoutDialog.show(BaseActivity.activity.supportFragmentManager, "showDelete")
        } catch (ignore: Throwable) {
        }
    }

    /**
     * 渠道含指定标识或未受限时才执行
     */
    private fun runIfAllowed(block: () -> Unit) {
        // The matching ignores case, so a channel containing either marker runs the block even
        // when isRestricted() is true; any other channel runs it only when unrestricted.
        if (Constants.channel().contains("yrts", true) || Constants.channel()
                .contains("qsct", true) || !Constants.isRestricted()
        ) {
            block()
        }
    }

    /**
     * 初始化控件
     */
    private fun initWidget() {
        requireView().findViewById<TextView>(R.id.name_toolbar).text = "设置"
        requireView().findViewById<TextView>(R.id.app_version_name).text =
            Constants.versionName()
        // Back navigation goes through the navigator rather than the activity's back stack.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                navigator.back()
            }
        }



        requireView().findViewById<TextView>(R.id.qq_text).apply {
            // The current text of the TextView is copied, and returning false leaves the long
            // press unconsumed.
            setOnLongClickListener {
                val clip: ClipboardManager =
                    BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                clip.setPrimaryClip(ClipData.newPlainText(Constants.clipLabel(), text))
                toast("复制QQ号成功")
                false
            }
        }

        // The view model is scoped to the activity, not to this fragment, so other screens in the
        // same activity share its data and its pending logout or delete results.
        viewModel = ViewModelProvider(
            BaseActivity.activity
        ).get(
            UserInfoViewModel::class.java
        )
        // The refresh is requested before observing, and LiveData delivers the latest value to the
        // new observers either way.
        viewModel.refresh()

        viewModel.qqNumber.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.qq_text).text = it
        })
        viewModel.userInfo.observe(this, Observer {

            // Updates that arrive while the screen is not resumed are dropped, so a stale sign-out
            // state does not trigger a toast or a navigation back.
            if (this.lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@Observer
            }
            // A member value of 0 with no pending phone binding counts as signed out; isDelete
            // picks the deletion message over the logout one, and the screen closes either way.
            if (it.member == 0 && !it.need_bind_phone) {
                if (it.isDelete) {
                    toast("账号已注销")
                } else {
                    toast("退出登录成功")
                }
                navigator.back()
                // 标记需要刷新
                GlobalScope.launch {
                    // The refreshFlags marker is written on a background coroutine; apply() itself
                    // commits to disk asynchronously.
                    val inputs=preferences(Kue.instance())
                    var editor=inputs.edit()
                    editor.putBoolean("refreshFlags",true)
                    editor.apply()
                }
            } else {
                // Any other state re-arms the button as logout, matching the signed-in branch of
                // updateLoginState.
                requireView().findViewById<TextView>(R.id.btn_login).apply {
                    text = "退出登录"
                    setOnClickListener {
                        viewModel.logout()
                    }
                }
            }
        })

        // Each switch gets its saved value before its listener is attached, so the initial
        // isChecked assignment writes nothing and reports nothing. Every switch defaults to on,
        // as MainViewModel reads push_open.
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch).apply {
            isChecked = preferences(Kue.instance()).getBoolean("push_open", true)
            setOnCheckedChangeListener(PushSwitchListener)
        }

        requireView().findViewById<Switch>(R.id.vibrate_switch).apply {
            isChecked = preferences(Kue.instance()).getBoolean("vibrate_open", true)
            // Turning vibration on stores true only once the permission is confirmed; turning it
            // off stores false straight away.
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    (activity as? FragmentActivity)?.let { a ->
                        val rxPermissions = RxPermissions(a)
                        // Only VIBRATE is checked; the loop keeps the names not yet granted, so
                        // with it already granted no request is made.
                        val permissions = arrayOf(Manifest.permission.VIBRATE)
                        // 只申请尚未授予的权限
                        val denied = ArrayList<String>()
                        for (permission in permissions) {
                            if (!rxPermissions.isGranted(permission)) {
                                denied.add(permission)
                            }
                        }
                        if (denied.isEmpty()) {
                            // The success path writes vibrate_open true without showing any
                            // prompt.
                            AppLogger.tag("Permissions").d("requestPermission onSuccess")
                            AppLogger.e("requestPermission onSuccess")
                            val inputs = preferences(Kue.instance())
                            val edit: SharedPreferences.Editor = inputs.edit()
                            edit.putBoolean("vibrate_open", true)
                            edit.apply()
                        } else {
                            // requestEach emits one result per requested name.
                            // buffer(permissions.size) gathers them into one list, and if fewer
                            // names were requested, RxJava emits the shorter list when the stream
                            // completes.
                            rxPermissions.requestEach(*denied.toTypedArray())
                                .buffer(permissions.size)
                                .subscribeBy(
                                    onNext = onNext@{ results ->
                                        for (r in results) {
                                            // The first denied result stores false and returns, so
                                            // any later results in the same list are not examined.
                                            if (!r.granted) {
                                                // A denial with rationale and a permanent denial
                                                // both store false; only the log text differs.
                                                if (r.shouldShowRequestPermissionRationale) {
                                                    listOf(r.name).forEach { name ->
                                                        AppLogger.e("requestPermission onFailure" + name)
                                                        val inputs = preferences(Kue.instance())
                                                        val edit: SharedPreferences.Editor =
                                                            inputs.edit()
                                                        edit.putBoolean("vibrate_open", false)
                                                        edit.apply()
                                                    }
                                                    val logger = AppLogger.tag("Permissions")
                                                    logger.e("requestPermission onFailure")
                                                } else {
                                                    listOf(r.name).forEach { name ->
                                                        AppLogger.e("requestPermission onFailureWithNeverAsk" + name)
                                                        val inputs = preferences(Kue.instance())
                                                        val edit: SharedPreferences.Editor =
                                                            inputs.edit()
                                                        edit.putBoolean("vibrate_open", false)
                                                        edit.apply()
                                                    }
                                                    val logger = AppLogger.tag("Permissions")
                                                    logger.e("requestPermission onFailureWithNeverAsk")
                                                }
                                                return@onNext
                                            }
                                        }
                                        // Reached only when no result in the list was denied.
                                        AppLogger.e("requestPermission onSuccess")
                                        val inputs = preferences(Kue.instance())
                                        val edit: SharedPreferences.Editor = inputs.edit()
                                        edit.putBoolean("vibrate_open", true)
                                        edit.apply()
                                    },
                                    onError = {
                                        AppLogger.tag("Permissions").e("requestPermission onError")
                                    }
                                )
                        }
                    }
                } else {

                    // Unchecking never revokes the permission; it only records the user's choice.
                    val inputs = preferences(Kue.instance())
                    val edit: SharedPreferences.Editor = inputs.edit()
                    edit.putBoolean("vibrate_open", false)
                    edit.apply()
                }
            }
        }

        requireView().findViewById<Switch>(R.id.switchSkipBegin).apply {
            // This switch reads and writes through PrefsManager instead of
            // preferences(Kue.instance()), so it may live in a different store from the others.
            isChecked = PrefsManager.getBoolean("skipbegin_open", true)
            setOnCheckedChangeListener(SkipBeginSwitchListener)
        }

        requireView().findViewById<Switch>(R.id.ring_switch).apply {
            isChecked = preferences(Kue.instance()).getBoolean("ring_open", true)
            setOnCheckedChangeListener(RingSwitchListener)
        }

        requireView().findViewById<Switch>(R.id.switchCloseAd).apply {
            isChecked = preferences(Kue.instance()).getBoolean("show_ad_and_syh", true)
            setOnCheckedChangeListener(AdSwitchListener)
        }

        //关于
        requireView().findViewById<ConstraintLayout>(R.id.about_us).apply {
            setOnClickListener {
                navigator.navigate("/module_mine/about")
            }
        }
        //常见问题
        requireView().findViewById<ConstraintLayout>(R.id.frequently).apply {
            setOnClickListener {
                navigator.navigate(
                    "/module_task/page", mapOf(
                        "url" to UrlConfig.faqUrl()
                    )
                )
            }
        }
        //受限时隐藏常见问题
        requireView().findViewById<ConstraintLayout>(R.id.frequently).apply {
            // The FAQ row keeps the click handler set above but is hidden whenever the app is
            // restricted, regardless of channel.
            if (Constants.isRestricted()) {
                visibility = View.GONE
            }
        }
        //连续点击版本号显示并复制调试信息
        requireView().findViewById<ConstraintLayout>(R.id.app_version).apply {
            setOnClickListener {
                // Each tap adds one, and at 21 the debug details are shown and copied and the
                // counter goes back to 0.
                tapCount++
                if (tapCount >= 21) {
                    // The identifiers come from Constants at tap time; the lettered entries are
                    // fixed text.
                    val logInfo =
                        "qid:" + Constants.qid() + "\n" + "udi:" + Constants.udi() + "\n" + "uid:" + Constants.uid() + "\n" + "A:9.0.0.900\nB:3.8.7\nC:1.7.3\nD:1.0.7"

                    // The second argument to toast is passed as 1 here, while other calls in this
                    // screen omit it.
                    toast(logInfo, 1)

                    val clip: ClipboardManager =
                        BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                    clip.setPrimaryClip(ClipData.newPlainText(Constants.clipLabel(), logInfo))
                    tapCount = 0
                }
            }
        }

        // This row reuses the version-row counter: after exactly 5 version taps, logging is
        // enabled; after 6 to 20 it is disabled; below 5 nothing happens. In each acting case the
        // log is then opened and the counter reset.
        requireView().findViewById<ConstraintLayout>(R.id.contact_us).setOnClickListener {
            if (tapCount >= 5) {
                Logger.setEnabled(
                    it.context, tapCount == 5
                )
                Logger.open(it.context)
                tapCount = 0
            }
        }

        // The login button and the user-info row are made visible only here, so outside this
        // condition they keep whatever visibility the layout gives them.
        runIfAllowed {
            requireView().findViewById<TextView>(R.id.btn_login).visible()
            updateLoginState()
            requireView().findViewById<ConstraintLayout>(R.id.user_info)
                .apply {
                    visible()
                    setOnClickListener {
                        // Guest status is checked on every click rather than once, so the row
                        // follows login changes without being rewired.
                        if (Constants.isGuest()) {
                            navigator.navigate("/module_mine/login")
                        } else {
                            navigator.navigate("/module_mine/mycenter")
                        }
                    }
                }
        }

        // Cache setup runs last, after the view and its click targets exist, because it also calls
        // requireView().
        initCache()
    }

    /**
     * The switch listeners are stateless singletons that capture no fragment or view, and each one
     * writes the new checked value under its own key.
     */
    private object PushSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isCheck: Boolean) {
            if (isCheck) {
                val inputs = preferences(Kue.instance())
                val edit: SharedPreferences.Editor = inputs.edit()
                edit.putBoolean("push_open", true)
                edit.apply()
            } else {
                val inputs = preferences(Kue.instance())
                val edit: SharedPreferences.Editor = inputs.edit()
                edit.putBoolean("push_open", false)
                edit.apply()
            }
        }
    }

    private object SkipBeginSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isCheck: Boolean) {
            // The change is reported as "1" or "0" before the new value is stored.
            BDReportHelper.reportMinePage("s_c", if (isCheck) "1" else "0")
            PrefsManager.putBoolean("skipbegin_open", isCheck)
        }
    }

    private object RingSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isCheck: Boolean) {
            if (isCheck) {
                val inputs = preferences(Kue.instance())
                val edit: SharedPreferences.Editor = inputs.edit()
                edit.putBoolean("ring_open", true)
                edit.apply()
            } else {
                val inputs = preferences(Kue.instance())
                val edit: SharedPreferences.Editor = inputs.edit()
                edit.putBoolean("ring_open", false)
                edit.apply()
            }
        }
    }

    private object AdSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isCheck: Boolean) {
            if (isCheck) {
                val inputs = preferences(Kue.instance())
                val edit: SharedPreferences.Editor = inputs.edit()
                edit.putBoolean("show_ad_and_syh", true)
                edit.apply()
            } else {
                val inputs = preferences(Kue.instance())
                val edit: SharedPreferences.Editor = inputs.edit()
                edit.putBoolean("show_ad_and_syh", false)
                edit.apply()
            }
        }
    }

    /**
     * Only inflates the layout; all wiring waits for first visibility.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_system_setting, container, false)
    }

    /**
     * initWidget relies on requireView(), so it has to run after onCreateView has produced the
     * view; this hook is where all widgets get wired.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initWidget()
    }


    /**
     * Nothing beyond the base class runs here. The background coroutines use safe calls on view to
     * cope with a view that is already gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
