/*
 * Shows a full-screen, non-cancelable new-user red packet dialog whose image, link and ad
 * behaviour come from a NewUserRedPacketDialogEntity. Setting redPacketEntity copies those values
 * into private fields, and onViewCreated reads them to pick the image layout or the default one. A
 * tap on the content area dismisses the dialog, reports a click, and then branches on adType: it
 * either calls showAd with an ad name or goes straight to downloadAd. showAd's probability check
 * and ad callbacks all lead to downloadAd, which initializes the walk service and starts
 * DownloadEntrance with activityLink. As in the other lifecycle overrides, the window setup is
 * repeated across onCreate, onCreateView and onStart.
 */
package component

import ad.repository.AdConfigManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.Logger
import app.util.Logger as AppLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zm.base.BaseActivity
import com.zm.base.ext.gone
import com.zm.base.ext.visible
import com.zm.datareport.BDReportHelper
import com.zm.libSettings.R
import com.zm.lib_ad.AdManager
import entity.NewUserRedPacketDialogEntity
import core.common.base.router.RouteNavigator
import config.UrlConfig
import probability.ProbabilityUtils
import service.IWalkService
import utils.download.DownloadEntrance

class ReceiveRewardDialogV2 : DialogFragment() {

    companion object {
        /**
         * Simple class name used as the log tag; getTag returns the same string.
         */
        private val LOG_TAG = ReceiveRewardDialogV2::class.java.simpleName
        fun getTag() = LOG_TAG
        fun create(): ReceiveRewardDialogV2 {
            return ReceiveRewardDialogV2()
        }


    }

    /**
     * The setter stores the value and then copies fields only when it is non-null, so assigning
     * null keeps the previous actFlag, actImgUrl, activityLink and adType. Set it before the view
     * is created, because onViewCreated reads the copies.
     */
    var redPacketEntity: NewUserRedPacketDialogEntity? = null
        set(value) {
            field = value
            redPacketEntity?.run {
                this@ReceiveRewardDialogV2.actFlag = act_flag
                // An empty act_img or act_url leaves the earlier value in place: actImgUrl starts
                // null and activityLink starts as the task URL.
                if (act_img.isNotEmpty())
                    actImgUrl = act_img
                if (act_url.isNotEmpty())
                    activityLink = act_url
                // Example: ad_type 2 gives TYPE_CHAPING and 3 gives TYPE_VIDEO, while 1, 0 or any
                // other value gives TYPE_NONE.
                adType = when (ad_type) {
                    1 -> AdType.TYPE_NONE
                    2 -> AdType.TYPE_CHAPING
                    3 -> AdType.TYPE_VIDEO
                    else -> AdType.TYPE_NONE
                }
            }
        }


    /**
     * Copied into tips2_txt once, in onViewCreated.
     */
    var tipsText = ""
    private var actFlag = ""
    private var actImgUrl: String? = null
    /**
     * The default is taken from UrlConfig when the dialog is constructed and is replaced only by a
     * non-empty act_url.
     */
    private var activityLink = UrlConfig.getTaskUrl()
    private var adType = AdType.TYPE_NONE

    enum class AdType {
        TYPE_CHAPING,//插屏
        TYPE_VIDEO,//激励视频
        TYPE_NONE//无广告
    }


    private fun initWalkService() {
        // The provider is fetched by route path and cast to IWalkService, and initialize is called
        // on every downloadAd.
        val walkProvider = RouteNavigator.getProvider<IWalkService>("/walk/service") as IWalkService
        walkProvider.initialize()
    }

    /**
     * Every path through here reaches downloadAd: a probability miss, no valid scripts for adName,
     * an ad error or a non-video completion, and a click or close for the matching ad type.
     */
    private fun showAd(adName: String) {
        //按概率决定是否展示广告
        if (!ProbabilityUtils.isHit(redPacketEntity?.dialog_ad_pro ?: 0)) {
        // A missing entity or dialog_ad_pro is passed to isHit as 0 and logged as rate 0.
        Logger.tag(LOG_TAG).info("概率计算 不弹出 rate:${redPacketEntity?.dialog_ad_pro ?: 0}")


            downloadAd()

            return
        }

        // The ad goes into the content FrameLayout of BaseActivity.activity, not into this dialog,
        // which was already dismissed by the tap that led here.
        if (AdConfigManager.hasValidScripts(adName)) {
            val ct = BaseActivity.activity
            val container = ct.findViewById<FrameLayout>(android.R.id.content)

            AdManager.requestAd(ct, adName, container, object : AdManager.AdCallback() {
                override fun onAdClick() {
                    super.onAdClick()
                    // For TYPE_CHAPING both this click and onAdComplete call downloadAd.
                    if (adType == AdType.TYPE_CHAPING) {
                        downloadAd()
                    }
                }

                override fun onAdClose() {
                    super.onAdClose()
                    // For TYPE_VIDEO the download starts only once the ad is closed.
                    if (adType == AdType.TYPE_VIDEO) {
                        downloadAd()
                    }

                }

                override fun onAdError() {
                    super.onAdError()
                    downloadAd()
                }

                override fun onAdComplete() {
                    super.onAdComplete()
                    // A video downloads in onAdClose instead.
                    if (adType != AdType.TYPE_VIDEO) {
                        downloadAd()
                    }
                }
            })
        } else {
            downloadAd()
        }
    }

    /**
     * initWalkService runs before each DownloadEntrance start, which uses BaseActivity.activity
     * and the current activityLink.
     */
    private fun downloadAd() {
        initWalkService()
        DownloadEntrance().start(
            BaseActivity.activity,
            "ActivityAdapter",
            activityLink,
            "",
            "",
            0
        )
    }

    /**
     * Only delegates and logs; no field is reset on dismissal.
     */
    override fun dismissAllowingStateLoss() {

        super.dismissAllowingStateLoss()
        AppLogger.tag(LOG_TAG).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLogger.tag(LOG_TAG).d("onActivityCreated")

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLogger.tag(LOG_TAG).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.tag(LOG_TAG).d("onCreate")
        // Set before the Dialog is built, so it uses the same style that getTheme returns.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        dialog?.apply {
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window!!.decorView.apply {
                // OR-ing keeps existing flags and adds hide-navigation, immersive, fullscreen and
                // layout-stable.
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.tag(LOG_TAG).d("onCreateView")
        dialog?.apply {
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window!!.decorView.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
        // attachToRoot is false; DialogFragment attaches dialog_receive_v2 to its Dialog.
        return inflater.inflate(R.layout.dialog_receive_v2, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.tag(LOG_TAG).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.tag(LOG_TAG).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        AppLogger.tag(LOG_TAG).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        AppLogger.tag(LOG_TAG).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.tag(LOG_TAG).d("onResume")


    }

    override fun onStart() {
        super.onStart()
        AppLogger.tag(LOG_TAG).d("onStart")
        // The Dialog exists by onStart, so the full-screen size and flags reach its window here.
        dialog?.apply {
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window!!.decorView.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

    }

    override fun onStop() {
        super.onStop()
        AppLogger.tag(LOG_TAG).d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        redPacketEntity?.run {
            // The impression event carries act_flag and is sent only when an entity has been set.
            BDReportHelper.reportNewComerEvent("s", "1", act_flag)
        }

        AppLogger.tag(LOG_TAG).d("onViewCreated")
        // Back presses and outside touches do not close the dialog; the content tap does.
        isCancelable = false
        //tips
        requireView().findViewById<TextView>(R.id.tips2_txt).apply {
            text = tipsText
        }
        Logger.tag(LOG_TAG)
            .info("newUser redPacket onViewCreated  imgUrl=${actImgUrl} adType=$adType activityLink=$activityLink")

        // A non-null actImgUrl hides clDefault, shows clReceiver2 and loads the image with Glide
        // tied to this fragment, falling back to bg_receive on error. A null actImgUrl shows the
        // default layout and hides the image one.
        actImgUrl?.let { imgUrl ->
            //隐藏默认样式

            requireView().findViewById<ConstraintLayout>(R.id.clDefault).gone()
            //显示图片
            requireView().findViewById<ConstraintLayout>(R.id.clReceiver2).visible()
            Glide.with(this@ReceiveRewardDialogV2)
                .load(imgUrl)
                .apply(RequestOptions().error(R.drawable.bg_receive))
                .into(requireView().findViewById<ImageView>(R.id.ivReceiver2Bg))
        } ?: kotlin.run {
            requireView().findViewById<ConstraintLayout>(R.id.clDefault).visible()

            requireView().findViewById<ConstraintLayout>(R.id.clReceiver2).gone()

        }

        // The dialog is dismissed before the ad or download starts, which is why showAd and
        // downloadAd use BaseActivity.activity rather than this fragment. Example: TYPE_VIDEO
        // calls showAd("in_redpacket1_video"), and TYPE_NONE skips ads and calls downloadAd
        // directly.
        requireView().findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener {
            dismissAllowingStateLoss()
            redPacketEntity?.run {
                BDReportHelper.reportNewComerEvent("c", "1", act_flag)
            }

            when (adType) {
                AdType.TYPE_CHAPING -> showAd("in_redpacket_chaping")
                AdType.TYPE_VIDEO -> showAd("in_redpacket1_video")
                AdType.TYPE_NONE -> downloadAd()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // On IllegalStateException the fragment is added in a new transaction committed with
        // commitAllowingStateLoss. The "show" log line runs after either path.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            AppLogger.tag(LOG_TAG).e("空异常:$e")
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
        AppLogger.tag(LOG_TAG).d("show")
    }
}
