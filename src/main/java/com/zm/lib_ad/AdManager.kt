/*
 * Routes the app's ad calls through one object. Most methods first read AdConfigs.isEnabled and,
 * when it is false, return a neutral value or do nothing. The request methods share one sequence:
 * hide the container when disabled, make it visible, stop if the ad name has no valid scripts,
 * then observe AdViewFactory.requestAd on the owner's lifecycle. The observer loads the view and
 * reports through AdCallback, AdViewCallback or AdRequestCallback. Throwables inside those methods
 * are printed and swallowed, so callers never see an exception.
 */
package com.zm.lib_ad

import ad.AdPoolFactory
import ad.repository.AdConfigManager
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import base.AdView
import kotlin.jvm.internal.Ref
import magicx.ad.AdViewFactory
import magicx.ad.view.ks.KsSplashHelper
import sdk.data.AdLoadResult
import support.common.ad.AdViewManager
import app.util.Logger

object AdManager {
    /**
     * Returns -1 both when ads are disabled and when the key has no value, so neither case can be
     * told apart from a stored "-1". A non-numeric value makes toInt throw NumberFormatException,
     * which is not caught here.
     */
    fun getExtendInt(sspName: String, key: String): Int {
        if (!AdConfigs.isEnabled) {
            return -1
        }
        val str = AdConfigManager.getExtendString(sspName, key)
        return if (str.isNullOrEmpty()) -1 else str.toInt()
    }

    fun isBlocked(): Boolean {
        if (!AdConfigs.isEnabled) {
            return true
        }
        return AdConfigManager.hasBlackConfig()
    }

    /**
     * hasConfig and hasValidScripts report false when disabled, so a caller that checks them first
     * never starts a request.
     */
    fun hasConfig(sspName: String): Boolean {
        if(!AdConfigs.isEnabled){
            return false
        }
        return AdConfigManager.hasConfig(sspName)
    }

    fun hasValidScripts(sspName: String): Boolean {
        if(!AdConfigs.isEnabled){
            return false
        }
        return AdConfigManager.hasValidScripts(sspName)
    }

    /**
     * Shows a result that is already loaded instead of requesting one. AdPoolFactory.loadAd puts
     * the view in the container, and adViewCallback gets it wrapped in an AdViewManager, even if
     * loadAd returned null. The container's visibility is left alone.
     */
    fun showAdInfoFlow(
        loadResult: AdLoadResult,
        container: ViewGroup,
        outerAdCallback: AdCallback?,
        adViewCallback: AdViewCallback?
    ) {
        Logger.instance.e("尝试加载信息流广告")

        try {
            if (!AdConfigs.isEnabled) {
                Logger.instance.e("is review ui，not allow to show ad, adName:")
                return
            }

            val adViewRef = Ref.ObjectRef<AdView?>()
            adViewRef.element = AdPoolFactory.loadAd(loadResult, container)
            // The loader gets type 0 and the result's sspName as the ad name. outerAdCallback is
            // both kept as a field and passed to the AdViewCallbacks superclass.
            AdViewLoader(adViewRef, loadResult, outerAdCallback, adViewRef.element, 0, loadResult.sspName, outerAdCallback)
            val adViewManager = AdViewManager()
            adViewManager.setAdView(adViewRef.element)
            adViewCallback?.onAdView(adViewManager)
        }catch (e: Throwable){
            e.printStackTrace()
        }

    }

    fun preLoad() {
        if(!AdConfigs.isEnabled){
            return
        }
        AdViewFactory.preLoad()
    }

    fun preLoadSspConfig(sspName: String) {
        if(!AdConfigs.isEnabled){
            return
        }
        AdConfigManager.preLoadSSPConfig(sspName)
    }

    /**
     * Same as requestAd with no outer callback, so load errors go unreported.
     */
    fun showAd(owner: LifecycleOwner, adName: String, viewGroup: ViewGroup) {
        requestAd(owner, adName, viewGroup, null)
    }

    /**
     * Like requestAd, but the observer records the loaded view in a shared reference that
     * FragmentAdDestroyObserver destroys with the fragment. owner bounds how long the result is
     * observed, and fragment bounds cleanup.
     */
    fun showInfoAd(
        fragment: Fragment,
        owner: LifecycleOwner,
        adName: String,
        viewGroup: ViewGroup,
        outerAdCallback: AdCallback?
    ) {
        Logger.instance.e("尝试请求信息流广告：$adName")

        try {
            if (!AdConfigs.isEnabled) {
                viewGroup.visibility = View.GONE
                Logger.instance.e("is review ui，not allow to show ad, adName:$adName")
                return
            }
            // Visibility is set before the script check, so a missing script leaves the container
            // visible and reports only onAdError.
            viewGroup.visibility = View.VISIBLE
            if (!AdConfigManager.hasValidScripts(adName)) {
                Logger.instance.e("invaild ssp strategy :$adName")
                outerAdCallback?.onAdError()
                return
            }

            // filled in by the observer once loaded, destroyed with the fragment
            val adViewRef = Ref.ObjectRef<AdView?>()
            // If the request is null, the safe call skips observing and no callback fires, yet the
            // destroy observer below is still added.
            val requestAd = AdViewFactory.requestAd(adName)
            requestAd?.observe(owner, RefAdObserver(adViewRef, viewGroup, adName, outerAdCallback))

            fragment.lifecycle.addObserver(FragmentAdDestroyObserver(fragment, adViewRef))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Base request path: ViewAdObserver loads a successful result into viewGroup with
     * outerAdCallback attached, and a failed or null result calls onAdError.
     */
    fun requestAd(owner: LifecycleOwner, adName: String, viewGroup: ViewGroup, outerAdCallback: AdCallback?) {

        Logger.instance.e("尝试请求信息流广告：$adName")

        try {
            if (!AdConfigs.isEnabled) {
                viewGroup.visibility = View.GONE
                Logger.instance.e("is review ui，not allow to show ad, adName:$adName")
                return
            }
            viewGroup.visibility = View.VISIBLE
            if (!AdConfigManager.hasValidScripts(adName)) {
                Logger.instance.e("invaild ssp strategy :$adName")
                outerAdCallback?.onAdError()
                return
            }


            val requestAd = AdViewFactory.requestAd(adName)
            requestAd?.observe(owner, ViewAdObserver(viewGroup, adName, outerAdCallback))


        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Adds adViewCallback, which ViewAdCallbackObserver calls with an AdViewManager after a
     * successful load. Failures reach only outerAdCallback.
     */
    fun requestAdWithViewCallback(
        owner: LifecycleOwner,
        adName: String,
        viewGroup: ViewGroup,
        outerAdCallback: AdCallback?,
        adViewCallback: AdViewCallback?
    ) {

        Logger.instance.e("尝试请求信息流广告：$adName")

        try {
            if (!AdConfigs.isEnabled) {
                viewGroup.visibility = View.GONE
                Logger.instance.e("is review ui，not allow to show ad, adName:$adName")
                return
            }
            viewGroup.visibility = View.VISIBLE
            if (!AdConfigManager.hasValidScripts(adName)) {
                Logger.instance.e("invaild ssp strategy :$adName")
                outerAdCallback?.onAdError()
                return
            }


            val requestAd = AdViewFactory.requestAd(adName)
            requestAd?.observe(
                owner,
                ViewAdCallbackObserver(viewGroup, adName, outerAdCallback, adViewCallback)
            )


        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Disabled returns without calling onRequestAdCallback. A missing script reports onFailed, as
     * does a failed load.
     */
    fun requestAdWithCallbacks(
        owner: LifecycleOwner,
        adName: String,
        viewGroup: ViewGroup,
        outerAdCallback: AdCallback?,
        adViewCallback: AdViewCallback?,
        onRequestAdCallback: AdRequestCallback?
    ) {
        Logger.instance.e("尝试请求信息流广告：$adName")

        try {
            if (!AdConfigs.isEnabled) {
                viewGroup.visibility = View.GONE
                Logger.instance.e("is review ui，not allow to show ad, adName:$adName")
                return
            }
            // On this path a missing script is reported only to onRequestAdCallback, and
            // outerAdCallback gets no onAdError.
            viewGroup.visibility = View.VISIBLE
            if (!AdConfigManager.hasValidScripts(adName)) {
                Logger.instance.e("invaild ssp strategy :$adName")
                onRequestAdCallback?.onFailed()
                return
            }



            // ViewAdFullObserver sends onFailed for a failed result or a null view, and for a
            // loaded view it sends onLoaded after onAdView.
            val requestAd = AdViewFactory.requestAd(adName)
            requestAd?.observe(
                owner,
                ViewAdFullObserver(viewGroup, adName, outerAdCallback, onRequestAdCallback, adViewCallback)
            )

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun requestAdWithRequestCallback(
        owner: LifecycleOwner,
        adName: String,
        viewGroup: ViewGroup,
        outerAdCallback: AdCallback?,
        onRequestAdCallback: AdRequestCallback?
    ) {
        requestAdWithCallbacks(owner, adName, viewGroup, outerAdCallback, null, onRequestAdCallback)
    }

    /**
     * Requests without a container, and nothing is shown. On success, onLoaded gets an
     * AdViewManager that holds the load result, not a view. No visibility changes when ads are
     * disabled.
     */
    fun requestAdCallbackOnly(
        owner: LifecycleOwner,
        adName: String,
        onRequestAdCallback: AdRequestCallback?
    ) {
        Logger.instance.e("尝试请求信息流广告：$adName")

        try {
            if (!AdConfigs.isEnabled) {
                Logger.instance.e("is review ui，not allow to show ad, adName:$adName")
                return
            }
            if (!AdConfigManager.hasValidScripts(adName)) {
                Logger.instance.e("invaild ssp strategy :$adName")
                onRequestAdCallback?.onFailed()
                return
            }



            val requestAd = AdViewFactory.requestAd(adName)
            requestAd?.observe(owner, RequestAdObserver(onRequestAdCallback))

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Has no isEnabled check and no try block. SplashAdWatcher passes every status to onLoaded, so
     * the caller must judge success from the load result in the manager.
     */
    fun requestSplashAd(adName: String, onRequestAdCallback: AdRequestCallback?){

        val splash = AdViewFactory.requestSplash(adName)

        splash.watch(SplashAdWatcher(onRequestAdCallback))

    }

    fun updateInfo(map: Map<String, String>){
        if(!AdConfigs.isEnabled){
            return
        }
        AdViewFactory.updateInfo(map)
    }

    fun wrapSplash(viewGroup: ViewGroup, any: Any) {
        if(!AdConfigs.isEnabled){
            return
        }
        KsSplashHelper.wrapper(viewGroup, any)
    }

    /**
     * These callback classes have only empty open methods, so a caller overrides just the events
     * it needs.
     */
    abstract class AdRequestCallback {
        open fun onFailed(){}
        open fun onLoaded(adViewManager: AdViewManager?) {}
    }

    /**
     * Of these methods, this object calls only onAdError itself, when a script is missing. The
     * observers call it for a failed result.
     */
    abstract class AdCallback {
        open fun onAdLoad() {}
        open fun onAdClick() {}
        open fun onAdClose() {}
        open fun onAdShow() {}
        open fun onAdError() {}
        open fun onAdSkip() {}
        open fun onAdReward() {}
        open fun onAdComplete() {}
        open fun onAdDismiss() {}
    }

    abstract class AdViewCallback {
        open fun onAdView(adViewManager: AdViewManager?) {}
    }
}
