/*
 * Checks AdManager's ad requests under Robolectric on a bare FragmentActivity whose only content
 * is one FrameLayout. A requested ad is added to that container as an AdView whose controls are
 * Button children found by label. The tests click those controls, read the callback labels
 * recorded in heard, and check that the container is empty again. A splash ad takes two steps:
 * requestSplashAd hands back an AdViewManager holding a result, then wrapSplash and showAdInfoFlow
 * render it.
 */
package com.zm.lib_ad

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import base.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.common.ad.AdViewManager

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val container = FrameLayout(activity).also { activity.setContentView(it) }
    /**
     * Callback labels, in the order received.
     */
    private val heard = mutableListOf<String>()

    /** Records each callback under the meaning its callers give it. */
    private val callback = object : AdManager.AdCallback() {
        // onAdClose is recorded as shown, onAdSkip as reward and onAdClick as closed, and the
        // assertions use these labels.
        override fun onAdClose() { heard += "shown" }
        override fun onAdSkip() { heard += "reward" }
        override fun onAdClick() { heard += "closed" }
        override fun onAdError() { heard += "error" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The ad is the container's first child; the cast fails if the container is empty or holds
     * another view.
     */
    private fun ad() = container.getChildAt(0) as AdView

    /**
     * Finds the first direct Button child with exactly this text; first() throws if there is none.
     */
    private fun ViewGroup.control(word: String) =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<Button>().first { it.text == word }

    @Test
    fun rewardVideoGrantsTheRewardOnceThenCloses() {
        AdManager.requestAd(activity, "in_task_video2", container, callback)
        idle()
        val ad = ad()
        ad.control("领取奖励").performClick()
        // The reward control is clicked twice, but the expected list has reward only once.
        ad.control("领取奖励").performClick()
        ad.control("关闭").performClick()

        assertEquals(listOf("shown", "reward", "closed"), heard)
        // Closing removes the ad view from the container.
        assertEquals(0, container.childCount)
    }

    @Test
    fun failedLoadReachesTheErrorCallbackAndNoReward() {
        // An unknown ad id fails to load: the error callback fires and nothing is added.
        AdManager.requestAd(activity, "in_no_such_video", container, callback)
        idle()

        assertEquals(listOf("error"), heard)
        assertEquals(0, container.childCount)
    }

    @Test
    fun splashAdShowsThenClosesOnSkip() {
        var loaded: AdViewManager? = null
        var rendered: AdViewManager? = null
        AdManager.requestSplashAd("in_all_kaiping", object : AdManager.AdRequestCallback() {
            override fun onLoaded(adViewManager: AdViewManager?) { loaded = adViewManager }
        })
        idle()
        // The request reports through onLoaded, and adResult tells whether an ad was found.
        val result = loaded!!.adResult()!!
        assertTrue(result.success)

        AdManager.wrapSplash(container, activity.supportFragmentManager)
        AdManager.showAdInfoFlow(result, container, callback, object : AdManager.AdViewCallback() {
            override fun onAdView(adViewManager: AdViewManager?) { rendered = adViewManager }
        })
        idle()
        assertEquals(listOf("shown"), heard)

        // The skip control sits on the AdView handed to onAdView.
        rendered!!.adView()!!.control("跳过").performClick()
        assertEquals(listOf("shown", "closed"), heard)
        assertEquals(0, container.childCount)
    }

    @Test
    fun splashWithoutAnAdHandsTheCallerAFailedResultForItsFallback() {
        var loaded: AdViewManager? = null
        AdManager.requestSplashAd("in_no_such_kaiping", object : AdManager.AdRequestCallback() {
            override fun onLoaded(adViewManager: AdViewManager?) { loaded = adViewManager }
        })
        idle()

        // A missing splash ad still calls onLoaded, with an unsuccessful result instead of a null
        // manager.
        assertFalse(loaded!!.adResult()!!.success)
    }
}
