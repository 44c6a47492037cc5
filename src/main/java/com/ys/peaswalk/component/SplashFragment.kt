/*
 * Decides where the app goes after launch. It starts push, preloads the mine service route and the
 * in_all_kaiping ad config, and makes sure user info is loaded. Loading user info triggers a nav
 * tab request. When the activity-scoped navTabsData emits, navigateByPath picks the splash ad page
 * or the main page for cold or hot start, then opens any pending notification route.
 */
package com.ys.peaswalk.component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.SysNotifyReceiver
import common.AppContextProvider
import auth.TokenStore
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import com.ys.peaswalk.R
import com.ys.peaswalk.viewmodule.MainViewModel
import com.zm.base.BaseApplication
import com.zm.base.BaseFragment
import com.zm.base.router.Animations
import com.zm.lib_ad.AdManager
import configs.Constants
import core.common.base.router.RouteNavigator
import core.common.base.state.HotStartState
import app.util.Logger
import core.common.base.util.TaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import service.IMineService

@Route(path = "/app/splash")
class SplashFragment : BaseFragment() {

    /**
     * ARouter injects this from the route arguments.
     */
    @Autowired // 热启动
    @JvmField
    var isHotStart = false

    /**
     * The fragment-scoped instance supplies loginState and push setup, while the activity-scoped
     * instance below shares navTabsData with the hosting activity.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    private val activityViewModel: MainViewModel by lazy {
        ViewModelProvider(activity!!).get(MainViewModel::class.java)
    }

    /**
     * Receives the follow-up work from the IO coroutine in initUser.
     */
    private val executor: TaskExecutor by lazy {
        TaskExecutor()
    }

    /**
     * 初始化用户信息
     */
    private fun initUser() {
        val token = TokenStore.getToken(BaseApplication.getApp())
        // With no token, user info is fetched on the IO dispatcher. Success refreshes the nav
        // tabs; failure only shows a toast, so navTabsData is not requested on that path.
        if (token.isEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                val mineService = RouteNavigator
                    .getService<Any>("/module_mine/service") as IMineService
                val isLoadSuccess = mineService.initUserInfo()
                if (isLoadSuccess) {
                    executor.execute { refreshNavTabs() }
                } else {
                    executor.execute {
                        showToast("初始化用户信息失败，请稍后再试！")
                    }
                }
            }
        } else { // 已经有登录信息，直接刷新可能需要登录状态的数据
            // The observer is attached before triggerRefresh, and every loginState emission
            // reloads the nav tabs.
            viewModel.loginState.observe(this, Observer {
                refreshNavTabs()
            })
            viewModel.triggerRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreen(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both observers use the fragment as their owner rather than the view, so they are removed
        // explicitly when the view goes.
        viewModel.loginState.removeObservers(this)
        activityViewModel.navTabsData.removeObservers(this)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        loadData()
    }

    private fun loadData() {
        viewModel.initPush()
        setupData()
    }

    /**
     * 独立的数据获取逻辑
     */
    private fun setupData() {
        RouteNavigator.preload("/module_mine/service") // 预加载mine路由
        AdManager.preLoadSspConfig("in_all_kaiping")
        // 设置用户信息
        initUser()
        // 初始化导航菜单
        activityViewModel.navTabsData.observe(this, Observer {
            navigateByPath(SysNotifyReceiver.getRouterPath())
        })
    }

    /**
     * The splash ad page is chosen only outside audit mode and with no pending notification route.
     * For example, a hot start with an empty path pops this page and pushes /app/splashAd with
     * isHotstartBack true. A hot start with path "/x" pops this page and marks the hot start
     * finished. The path is then opened over whichever page was chosen.
     */
    private fun navigateByPath(path: String) {
        if (isHotStart) { // 热启动
            if (!Constants.isAuditMode() && path.isEmpty()) { // 没隐私开启&&展示广告页面
                // 热启动直接进入开屏页
                navigator().back()
                navigator().push(
                    "/app/splashAd",
                    mapOf("isHotstartBack" to true),
                    Animations.DEFAULT, false
                )
                Logger.tag("HotStartTag").debug("isnot HW_STATE")
            } else {
                // 热启动直接关闭
                navigator().back()
                HotStartState.setFinished(true)
                setFullScreen(false)
            }
        } else {
            if (!Constants.isAuditMode() && path.isEmpty()) { // 没隐私开启&&展示广告页面
                navigator().navigate(
                    "/app/splashAd"
                )
            } else {
                navigator().navigate(
                    AppContextProvider.getMainPath()
                )
                setFullScreen(false)
            }
        }
        // A tapped notification's route opens over the main page, once.
        if (path.isNotEmpty()) {
            // Cleared before navigating so the same notification route is not replayed on a later
            // launch.
            SysNotifyReceiver.setRouterPath("")
            navigator().navigate(path)
        }
    }

    private fun loadNavTabs(context: Context?) {
        // A null context means the fragment is detached, so no tab request is made.
        if (context == null) return
        activityViewModel.getNavTabs()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(SplashFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(SplashFragment::class.java.simpleName)
    }

    private fun refreshNavTabs() {
        loadNavTabs(context)
        // The user is known now, so the bookstore checks the newcomer task.
        LiveEventBus.get("update_newcomer", Boolean::class.java).post(true)
    }

}
