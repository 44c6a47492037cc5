/*
 * Wraps ad display for fragments. Two helpers request interstitial or video ads through AdManager,
 * and each returns early when ads are blocked. A third reconfigures a single shared dialog and
 * queues it in a dialog pool. That dialog instance lives as long as the object, so each call
 * overwrites the settings and listeners left by the previous call.
 */
package utils

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.base.util.DialogPool
import com.zm.base.util.ToastUtils
import com.zm.lib_ad.AdManager
import component.NormalAdDialog
import core.common.base.router.RouteNavigator
import app.util.DialogPoolHolder
import app.util.Logger
import kotlin.math.abs

object AdNormalDialogUtils {

    /**
     * Created once and reused. showNormalAdDialog dismisses it if it is still attached before
     * applying new settings.
     */
    private var normalAdDialog: NormalAdDialog = NormalAdDialog.newInstance()

    fun chapingAdV2(
        fragment: Fragment?,
        view: ViewGroup,
        chapingAdName: String,
        rawCallback: () -> Unit = {},
    ) {
        Logger.tag("chapingAdV2").log("chapingAd adName=${chapingAdName}")
        if (AdManager.isBlocked()) {
            return
        }
        Logger.tag("chapingAdV2").log("requestAd adName=${chapingAdName}")

        // The !! throws if fragment is null, because the blocked check is the only guard before
        // this point. rawCallback runs when the ad is clicked, not when it is closed.
        AdManager.requestAd(fragment!!, chapingAdName, view, object : AdManager.AdCallback() {
            override fun onAdClick() {
                super.onAdClick()
                rawCallback()
            }

            override fun onAdClose() {
                super.onAdClose()
                Logger.tag("chapingAdV2").log("requestAd onAdShow")
            }
        })
    }

    fun showNormalAdDialog(
        fragment: Fragment?,
        coin: Int,
        type: Int = 0,
        activityId: String = "",
        buttonText: String = "",
        vedioAdName: String = "",
        dialogAdName: String,
        starNum: Int = 0,
        callback: () -> Unit = {}
    ) {
        Log.e("devlog", "NormalAdDialogUtils->>showNormalAdDialog()")
        if (normalAdDialog.isAdded) {
            normalAdDialog.dismissAllowingStateLoss()
        }
        normalAdDialog.setCoin(coin)

        normalAdDialog.setType(type)
        normalAdDialog.setActivityId(activityId)
        normalAdDialog.setButtonText(buttonText)
        normalAdDialog.setVedioAdName(vedioAdName)
        normalAdDialog.setDialogAdName(dialogAdName)
        normalAdDialog.setStarNum(starNum)

        // Both listeners are replaced on every call, so only the most recent callback is run.
        normalAdDialog.setOnActionListener {
            normalAdDialog.handleAction()
        }

        // The result listener runs callback first and then dismisses the dialog if it is still
        // attached.
        normalAdDialog.setOnResultListener { type ->
            callback()
            if (normalAdDialog.isAdded) {
                normalAdDialog.dismissAllowingStateLoss()
            }
        }


        normalAdDialog.setCancelable(false)

        // Nothing is shown when the fragment or its fragmentManager is null. Otherwise the dialog
        // is queued in the "main" pool with priority 1 instead of being shown directly.
        fragment?.fragmentManager?.let {
            DialogPoolHolder.gameAdDialog.getPool("main").enqueue(
                DialogPool.PriorityDialog(normalAdDialog, "normalad", it, 1)
            )
        }
    }

    fun videoAd(
        fragment: Fragment?,
        view: ViewGroup,
        vedioAdName: String,
        rawCallback: () -> Unit = {},
    ) {
        if (AdManager.isBlocked()) {
            return
        }
        // The request is skipped when the last recorded click is less than 500 ms away in either
        // direction. For example, a click at 10,000 ms and a call at 10,300 ms differ by 300, so
        // the method returns.
        if (abs(System.currentTimeMillis() - RouteNavigator.getLastClickTime()) < 500) {
            return
        }
        ToastUtils.showToast("正在加载视频")

        // rawCallback is tied only to onAdSkip.
        AdManager.requestAd(fragment!!, vedioAdName, view, object : AdManager.AdCallback() {
            override fun onAdSkip() {
                super.onAdSkip()
                rawCallback()
            }
        })
    }

}
