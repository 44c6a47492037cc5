/*
 * Shows the in_all_kaiping splash ad and then moves the user on to the next page. On first
 * visibility it checks the ad switches, arms a 6 s fallback jump through the Handler, and requests
 * the ad. The request callback cancels the fallback and passes the result through adLiveData to an
 * observer. That observer either navigates straight on or shows the ad and re-arms the jump with
 * the time left. Every exit goes through navigateToNextPage: a hot start pops back, and a cold
 * start opens the main page or the info-collect page.
 */
package com.ys.peaswalk.component

import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import common.AppContextProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.analytics.MobclickAgent
import com.ys.peaswalk.R
import com.zm.base.BaseFragment
import com.zm.lib_ad.AdConfigs
import com.zm.lib_ad.AdManager
import configs.Constants
import support.common.ad.AdViewManager
import core.common.base.state.HotStartState
import app.util.Logger
import app.util.PrefsManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/app/splashAd")
class SplashAdFragment : BaseFragment() {

    /**
     * ARouter injects this from the route arguments; SplashFragment pushes this page with
     * isHotstartBack set to true on a hot start.
     */
    @Autowired // 热启动返回
    @JvmField
    var isHotstartBack = false

    /**
     * Carries the loaded AdViewManager from the request callback to the observer built in
     * loadSplashAd.
     */
    private val adLiveData = MutableLiveData<AdViewManager>()
    /**
     * Registered with observeForever, so it is tied to no lifecycle and has to be removed by hand
     * in onDestroyView or in the fallback jump.
     */
    private var adObserver: Observer<AdViewManager?>? = null
    /**
     * Every delayed jump is posted here, so removeCallbacksAndMessages(null) cancels all of them
     * at once.
     */
    private val handler = Handler()
    /**
     * Set only once the ad view callback fires; until then the pause, resume and destroy calls do
     * nothing.
     */
    private var adViewManager: AdViewManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreen(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_splash_ad, container, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending jump, because its requireView() call would throw once the view is
        // gone.
        handler.removeCallbacksAndMessages(null)
        adViewManager?.adView()?.destroy()
        adObserver?.let { adLiveData.removeObserver(it) }
        Logger.tag("adlog").info("开屏页面关闭")
        setFullScreen(false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Three checks each skip the ad: ads switched off, no base config or a block config, and
        // no valid scripts.
        if (!AdConfigs.isEnabled) {
            navigateToNextPage()
            return
        }
        Logger.tag("Tag260").debug(
            "hasConfig=${AdManager.hasConfig("in_all_kaiping")},hasBlackConfig=${AdManager.isBlocked()},hasAdScripts=${AdManager.hasValidScripts("in_all_kaiping")}"
        )
        // 无广告基础配置或者存在屏蔽配置，直接进入下一页
        if (!AdManager.hasConfig("in_all_kaiping") || AdManager.isBlocked()) {
            navigateToNextPage()
            return
        }
        if (!AdManager.hasValidScripts("in_all_kaiping")) {
            navigateToNextPage()
            return
        }
        // Armed before the request so that a slow or silent ad request still ends in navigation
        // after 6 s.
        scheduleJump(6000L)
        // GlobalScope is not tied to this fragment, so the preload still runs after 4 s even if
        // the page has already closed.
        GlobalScope.launch {
            delay(4000L)
            Logger.tag("adlog").info("4s后开启预加载")
            AdManager.preLoad()
        }
        loadSplashAd()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back and Home are consumed so these keys cannot leave the splash ad page.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(SplashAdFragment::class.java.simpleName)
        adViewManager?.adView()?.pause()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(SplashAdFragment::class.java.simpleName)
        adViewManager?.adView()?.resume()
    }

    /**
     * 延迟后启开屏页
     */
    private fun scheduleJump(time: Long) {
        Logger.tag("adlog").info("delay jump , $time")
        handler.postDelayed(
            {
                // If navigation has already moved to another page, the stale jump does nothing.
                if (navigator().currentFragment() != this) return@postDelayed
                Logger.tag("adlog").info("请求加载时长超过6s , 进入开屏")
                adObserver?.let {
                    Logger.tag("adlog").info("删除广告状态监听")
                    adLiveData.removeObserver(it)
                }
                requireView().findViewById<FrameLayout>(R.id.flSplashAd).visibility = View.GONE
                navigateToNextPage()
            },
            time
        )
    }

    /**
     * 预加载广告数据
     */
    private fun loadSplashAd() {
        val startTime = SystemClock.elapsedRealtime()
        AdManager.requestSplashAd(
            "in_all_kaiping",
            object : AdManager.AdRequestCallback() {
                override fun onLoaded(adViewManager: AdViewManager?) {
                    super.onLoaded(adViewManager)
                    Logger.tag("adlog").info("广告加载成功 ， 删除延迟消息")
                    // Cancels the 6 s fallback; from here the observer decides when to move on.
                    handler.removeCallbacksAndMessages(null)
                    val lastTime = SystemClock.elapsedRealtime()
                    val consumeTime = lastTime - startTime // 已经处理的时长
                    Logger.tag("adlog").info("广告加载成功 ， 耗时 ： $consumeTime")
                    val time: Long =
                        6000L - consumeTime // 剩余进入开屏时间
                    Logger.tag("adlog").info("剩余进入开屏时间 ： $time")
                    // postValue hands the result to the observer on the main thread.
                    adLiveData.postValue(adViewManager)
                }
            }
        )
        // A null manager, a missing result or an unsuccessful result each skip the ad and go
        // straight to the next page.
        adObserver = object : Observer<AdViewManager?> {
            override fun onChanged(adViewManager: AdViewManager?) {
                if (adViewManager == null) {
                    navigateToNextPage()
                    return
                }
                val result = adViewManager.adResult()
                if (result == null) {
                    navigateToNextPage()
                    return
                }
                if (!result.success) {
                    navigateToNextPage()
                    return
                }
                adLiveData.removeObservers(this@SplashAdFragment)
                AdManager.wrapSplash(
                    requireView().findViewById(R.id.flSplashAd),
                    childFragmentManager
                )
                // onAdClick (closed) may fire more than once; this flag makes it navigate only the first
                // time.
                var proceeded = false
                AdManager.showAdInfoFlow(
                    adViewManager.adResult()!!,
                    requireView().findViewById(R.id.flSplashAd),
                    object : AdManager.AdCallback() {
                        override fun onAdClick() {
                            super.onAdClick()
                            Logger.tag("adlog").debug("广告关闭了")
                            if (!proceeded) {
                                navigateToNextPage()
                                proceeded = true
                            }
                        }

                        override fun onAdClose() {
                            super.onAdClose()
                            Logger.tag("adlog").info("广告展示了")
                            handler.removeCallbacksAndMessages(null)
                        }
                    },
                    object : AdManager.AdViewCallback() {
                        override fun onAdView(adViewManager: AdViewManager?) {
                            super.onAdView(adViewManager)
                            this@SplashAdFragment.adViewManager = adViewManager
                        }
                    })
                AdManager.preLoad()
                val lastTime = SystemClock.elapsedRealtime()
                val consumeTime = lastTime - startTime // 已经处理的时长
                Logger.tag("adlog").info("广告加载成功 2，耗时 ： $consumeTime")
                val time: Long = 6000L - consumeTime // 剩余进入开屏时间
                Logger.tag("adlog").info("剩余进入开屏时间 2： $time")
                // The ad stays at least 3 s. For example, a load taking 1200 ms leaves 4800 ms. A
                // load taking 4500 ms leaves 1500 ms, which is raised to 3000 ms.
                scheduleJump(if (time < 3000L) 3000L else time)
            }
        }
        adObserver?.let { adLiveData.observeForever(it) }
    }

    /**
     * A hot start returns to the page underneath and marks the hot start as finished. A cold start
     * preloads ads, then opens the main page in audit mode or after the info-collect screen has
     * been shown; otherwise it opens the info-collect screen.
     */
    private fun navigateToNextPage() {
        if (isHotstartBack) {
            navigator().back()
            HotStartState.setFinished(true)
        } else {
            AdManager.preLoad()
            // 展示隐私信息
            if (Constants.isAuditMode() || PrefsManager.getBoolean(
                    "is_infocollect_showed",
                    false
                )
            ) {
                navigator().navigate(
                    AppContextProvider.getMainPath()
                )
            } else {
                navigator().navigate(
                    "/app/infocollect"
                )
            }
        }
    }

}
