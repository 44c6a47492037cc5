/*
 * Shows a full-screen reward dialog for new users that cannot be cancelled. Tapping its content
 * claims a coin reward, either right away or after a rewarded video, depending on adRate and
 * whether ad scripts are available. requestReceiveCoin does the claim. It dismisses the dialog and
 * posts a task request. On success it clears the NEWCOMER flag, refreshes coin info, broadcasts
 * the change and queues a ReceiveRewardDialogV2. On failure it shows a toast and opens the walk
 * service. On the ad path, the ad callbacks race a 3-second wait job, and the claimed flag lets
 * only the first caller through.
 */
package component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.base.BaseActivity
import com.zm.base.Kue
import com.zm.base.util.DialogPool
import com.zm.base.util.ToastUtils
import com.zm.datareport.BDReportHelper
import com.zm.lib_ad.AdManager
import com.zm.libSettings.R
import configs.Constants
import configs.kueRequest
import configs.responseCode
import configs.responseMessage
import configs.sharedPrefs
import entity.NewUserRedPacketDialogEntity
import core.common.base.router.RouteNavigator
import app.util.DialogPoolHolder
import app.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.CoinInfoLiveData
import app.util.Logger as AppLogger
import probability.ProbabilityUtils as RedPacketRate
import repository.NewComerRepository
import service.IWalkService

class NewUserDialog : androidx.fragment.app.DialogFragment() {
    private val logTag = "NewcomerDialog"
    /**
     * Written only by dismissAllowingStateLoss, which clears it; nothing in this class reads it.
     */
    var statusText: String = ""
    /**
     * Set by the caller before the view exists. It is copied into iv_money in onActivityCreated
     * and handed on as tipsText to the follow-up dialog.
     */
    var moneyText: String = ""
    //激励视频概率
    private var adRate = -1

    /**
     * Not read anywhere in this class.
     */
    var enabled = true
    /**
     * Makes requestReceiveCoin run at most once per instance; it is never reset, so a failed
     * request is not retried from this dialog.
     */
    private var claimed = false

    companion object {
        /**
         * Returns a bare instance; moneyText must be assigned afterwards, before the dialog is
         * shown.
         */
        fun newInstance(): NewUserDialog {
            return NewUserDialog()
        }
    }

    /**
     * Looks the service up by its route path each time; called only from the two failure branches
     * of the claim request.
     */
    private fun openWalkService() {
        var service = RouteNavigator.instance.getService<IWalkService>("/walk/service")
        service.open()
    }

    private fun requestReceiveCoin() {
        // The dialog is closed before the request is sent. The ad's error and close callbacks and
        // the wait job end up here; only the first one claims.
        if (claimed) return
        // Set before the dismiss and the network call, so a later callback or the timer returns at
        // the guard instead of sending a second request.
        claimed = true
        // This goes through the override below, which also reports the "c" event.
        dismissAllowingStateLoss()
        Kue.instance.kueRequest().request {
            url = "ciCommon/task/bddTask/callReceiveCi"
            data = mapOf(
                    "ver" to Constants.ver,
                    "qid" to Constants.qid,
                    "uid" to Constants.uid,
                    "taskId" to 16

            )
            onSuccess {
                AppLogger.logger("ReceivedGoldState").d(it.bodyString())

                // A missing code counts as failure just like a non-zero one; an empty server
                // message falls back to a generic network-error toast.
                if (it.responseCode() == null || it.responseCode() != 0) {
                    Logger.log.tagged(logTag).info("newUser redPacket 金币领取成功 api error")
                    it.responseMessage().let { msg ->
                        ToastUtils.show(if (msg.isNullOrEmpty()) "网络错误" else msg)
                    }
                    openWalkService()
                    return@onSuccess
                }
                run {
                    // Persists false under the same key name that is broadcast on the event bus
                    // below.
                    Kue.instance.sharedPrefs().edit {
                        putBoolean("NEWCOMER", false)
                    }
                    Logger.log.tagged(logTag).info("newUser redPacket 金币领取成功 ")
                    CoinInfoLiveData.refresh()
                    // Runs in GlobalScope on the main thread because this dialog is already
                    // dismissed; the work must outlive it. Two broadcasts, one second apart, mean
                    // the entity request starts about 2 s after success.
                    GlobalScope.launch(Dispatchers.Main) {
                        repeat(2) {
                            LiveEventBus.get("NEWCOMER", Boolean::class.java)
                                    .broadcast(false)
                            delay(1000)
                        }
                        val entity: NewUserRedPacketDialogEntity = NewComerRepository.requestDialogEntity()
                        val receiveRewardDialogV2 = ReceiveRewardDialogV2.Companion.create()
                        receiveRewardDialogV2.redPacketEntity = entity
                        receiveRewardDialogV2.tipsText = moneyText
                        // Uses the current activity's fragment manager rather than this
                        // fragment's, since this fragment has been removed.
                        val supportFragmentManager = BaseActivity.activity.supportFragmentManager
                        // Queued in the "main" dialog pool with priority 1 instead of being shown
                        // directly, so the pool decides when it appears.
                        DialogPoolHolder["main"].enqueue(DialogPool.PriorityDialog(receiveRewardDialogV2, ReceiveRewardDialogV2.getTag(), supportFragmentManager, 1))
                    }
                }
            }
            // A transport failure leaves claimed true, so the user cannot retry from this dialog.
            onError {
                Logger.log.tagged(logTag).info("newUser redPacket 金币领取成功 http error")
                ToastUtils.show("网络错误")
                openWalkService()
            }
        }
    }

    private val contentClickListener = View.OnClickListener {
        // Disabled on the first tap so a second tap cannot start another ad or claim.
        val clContent = requireView().findViewById<ConstraintLayout>(R.id.cl_content)
        clContent.isClickable = false
        val hasAd = AdManager.hasValidScripts("in_redpacket_video")
        // A video is offered only if both the rate check passes and a valid script exists. adRate
        // stays -1 if onCreateView ran without a dialog.
        if (RedPacketRate.check(adRate) && hasAd) {
            ToastUtils.show("正在加载视频")
            val activityRootView = BaseActivity.activity.findViewById<FrameLayout>(android.R.id.content)
            // 等待任务,检测如果广告无show,3s后直接领取金币
            val job = waitAdRequest()
            //开始视频
            AdManager.requestAd(BaseActivity.activity, "in_redpacket_video", activityRootView, object : AdManager.AdCallback() {
                override fun onAdError() {
                    super.onAdError()
                    Logger.log.tagged(logTag).info("newUser redPacket 无广告 领取金币")
                    // Cancelling the timer first avoids a redundant claim attempt; the claimed
                    // guard would stop it anyway.
                    job.cancel()
                    requestReceiveCoin()
                }

                override fun onAdClick() {
                    super.onAdClick()
                    Logger.log.tagged(logTag).info("newUser redPacket 广告关闭 领取金币")
                    // The wait job is not cancelled here; if it fires later, the claimed guard
                    // makes it return at once.
                    requestReceiveCoin()
                }

                override fun onAdClose() {
                    super.onAdClose()
                    Logger.log.tagged(logTag).info("newUser redPacket 广告显示，取消等待任务")
                    // Close only stops the timer and does not claim; on this path the claim comes
                    // from onAdError, onAdClick or the timer.
                    if (!job.isCancelled) {
                        job.cancel()
                    }
                }
            })
        } else {
            Logger.log.tagged(logTag).info("newUser redPacket 概率计算 不弹出 ")
            requestReceiveCoin()
        }
    }

    /**
     * 等待广告回调任务
     * */
    private fun waitAdRequest(): Job {
        // Runs on the default dispatcher and hops to Main for the claim, because the claim
        // dismisses the dialog and shows toasts. Cancelling within 3000 ms skips the claim.
        return GlobalScope.launch {
            delay(3000)
            withContext(Dispatchers.Main) {
                Logger.log.tagged(logTag).info("newUser redPacket 等待广告3s 无show 回调 跳走 ")
                requestReceiveCoin()
            }
        }
    }

    /**
     * Clears statusText and reports the "c" event before dismissing; any throwable from the
     * superclass dismiss is swallowed so the log line still runs.
     */
    override fun dismissAllowingStateLoss() {
        statusText = ""
        BDReportHelper.reportNewComerEvent("c", "0")
        try {
            super.dismissAllowingStateLoss()
        } catch (ignored: Throwable) {
        }
        AppLogger.logger(logTag).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLogger.logger(logTag).d("onActivityCreated")
        // The click listener is attached only here, so the content is not tappable until the host
        // activity has been created.
        requireView().findViewById<ImageView>(R.id.bg_img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.round_loading))
        val clContent = requireView().findViewById<ConstraintLayout>(R.id.cl_content)
        clContent.setOnClickListener(contentClickListener)
        val ivMoney = requireView().findViewById<TextView>(R.id.iv_money)
        ivMoney.text = moneyText
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLogger.logger(logTag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logger(logTag).d("onCreate")
        // The window setup below is repeated in onCreateView and onStart, where the dialog exists.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        if (null != dialog) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.logger(logTag).d("onCreateView")
        if (null != dialog) {
            // The video rate is read only here and only when the dialog exists; otherwise adRate
            // keeps -1.
            adRate = AdManager.getExtendInt("in_redpacket_video", "rate")
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

        // attachToRoot is false because the DialogFragment places the view itself.
        return inflater.inflate(R.layout.dialog_newcomer, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logger(logTag).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logger(logTag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        AppLogger.logger(logTag).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logger(logTag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        val text = requireView().findViewById<TextView>(R.id.iv_money)
        // If moneyText was empty when the view was set up, the coin text falls back to the
        // NEWCOMER_COIN preference, or an empty string if it is absent.
        if (text.text.isEmpty()) {
            val coin = Kue.instance.sharedPrefs().getString("NEWCOMER_COIN", "")
            requireView().findViewById<TextView>(R.id.iv_money).text = coin
        }
        AppLogger.logger(logTag).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.logger(logTag).d("onStart")
        if (null != dialog) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun onStop() {
        super.onStop()
        AppLogger.logger(logTag).d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logger(logTag).d("onViewCreated")
        // Reports the "s" event when the view is created, paired with the "c" event on dismiss.
        BDReportHelper.reportNewComerEvent("s", "0")
        // Back presses and outside taps do not close the dialog, so it closes only through a
        // claim.
        isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)

        } catch (e: IllegalStateException) {
            // When the state is already saved, show falls back to adding the fragment with
            // commitAllowingStateLoss.
            AppLogger.logger(logTag).e("空异常:$e")
            val ft = manager.beginTransaction()
            ft.add(this, tag).commitAllowingStateLoss()
        }
        AppLogger.logger(logTag).d("show")
    }

}
