/*
 * Full-screen dialog that shows an ad in frame_ad, a red packet amount and a countdown label that
 * turns into a close icon. show falls back to a commit that allows state loss when the normal show
 * throws. onCreate, onCreateView and onStart each try to stretch the window and hide the system
 * bars. onViewCreated requests the ad, writes the text and starts a CountDownTimer; onStop and
 * onDestroy cancel it, and dismissAllowingStateLoss resets the fields.
 */
package component

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zm.libSettings.R
import com.zm.lib_ad.AdManager

import app.util.AdLayoutHelper
import app.util.HtmlTextHelper
import lib.common.base.utils.DensityUtils

import kotlinx.android.synthetic.main.dialog_lottery_fail.*
import timber.log.Timber

class LotteryFailureAdDialog : DialogFragment() {
    private val tag = "LotteryFailAdDialog"
    var adSpace = ""
    var rawCallback:()->Unit = {}
    var doubleCallback:()->Unit = {}
    /**
     * Read once by updateContentText inside onViewCreated, so it must be set before the view is
     * created; later changes are not shown.
     */
    var redPacketCount = 0

    /**
     * Created in onViewCreated, then cancelled and set to null in onStop or onDestroy, whichever
     * runs first.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Starts as the full countdown in milliseconds, is reset to 4000 in onViewCreated, and then
     * holds the time left after each tick.
     */
    var duration = 4000L

    /**
     * If super.show throws IllegalStateException, for example after the host has saved its state,
     * the dialog is still added through a transaction committed with state loss allowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(this.tag).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(this.tag).d("show")
    }

    override fun dismissAllowingStateLoss() {
        // Clears the amount and countdown fields before dismissing, so a later show of this
        // instance starts from zero unless the caller sets them again.
        adSpace = ""
        redPacketCount = 0
        duration  =0L
        super.dismissAllowingStateLoss()
        Timber.tag(tag).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(tag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")
        // The style must be set here, before the dialog is built; the null check below lets the
        // block do nothing while no dialog exists yet.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        run {
            if (dialog != null) {
                val dialog = dialog!!
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val window = dialog.window!!
                val decorView = window.decorView
                // These flags are ORed onto the current ones so flags already set on the decor
                // view are kept.
                val option = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Timber.tag(tag).d("onCreateView")
        run {
            if (dialog != null) {
                val dialog = dialog!!
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val window = dialog.window!!
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
            }
        }
        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        return inflater.inflate(R.layout.dialog_lottery_fail, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(tag).d("onDestroy")
        run {
            // Cancelling here stops further ticks from touching views after the fragment is
            // destroyed.
            countDownTimer?.let {
                it.cancel()
                countDownTimer = null
                duration = 0
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(tag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(tag).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(tag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(tag).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        // 设置Dialog全屏显示
        run {
            // By onStart the dialog and its window exist, so this pass is the one that can apply
            // the full-screen layout.
            if (dialog != null) {
                val dialog = dialog!!
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val window = dialog.window!!
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.tag(tag).d("onStop")
        // Both branches end in the same state: label hidden and close icon clickable. A running
        // timer is cancelled and not restarted, so after the dialog is stopped and comes back, it
        // can be closed at once.
        run {
            countDownTimer?.let {
                it.cancel()
                countDownTimer = null
                txt_dialog_dismiss.visibility = View.GONE
                img_dialog_dismiss.visibility = View.VISIBLE
                img_dialog_dismiss.setOnClickListener {
                    dismissAllowingStateLoss()
                }
            }?:apply {
                txt_dialog_dismiss.visibility = View.GONE
                img_dialog_dismiss.visibility = View.VISIBLE
                img_dialog_dismiss.setOnClickListener {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(tag).d("onViewCreated")
        adSpace = "in_activity_dialog2"
        // A click on the ad hides lantern_lay and closing the ad shows it again; the safe calls
        // skip this when the view is gone.
        AdManager.requestAd(this, "in_activity_dialog2", frame_ad, object : AdManager.AdCallback() {
            override fun onAdClick() {
                super.onAdClick()
                lantern_lay?.visibility = View.GONE
            }
            override fun onAdClose() {
                super.onAdClose()
                lantern_lay?.visibility = View.VISIBLE
            }
        })
        updateContentText()
        img_dialog_dismiss.visibility = View.GONE
        // The label starts at 3 although the timer runs 4000 ms. The first tick arrives just under
        // 4000, say 3999, and 3999 / 1000 = 3.
        txt_dialog_dismiss.text = "3"
        duration = 4000L
        val radius = DensityUtils.dpToPx(6)
        AdLayoutHelper.setCornerRadius(frame_ad, radius)
        run {
            // Cancels any earlier timer so two timers never update the same views.
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(duration, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    duration = millisUntilFinished
                    Timber.tag(tag).d(duration.toString())

                    // Integer division drops the remainder. Ticks near 3999, 2998, 1997 and 996
                    // give 3, 2, 1 and 0, so the close icon appears on the last tick, before
                    // onFinish.
                    val seconds = (millisUntilFinished / 1000).toInt()
                    if (seconds != 0) {
                        txt_dialog_dismiss.text = seconds.toString()
                        txt_dialog_dismiss.visibility = View.VISIBLE
                        img_dialog_dismiss.visibility = View.GONE
                    } else {
                        txt_dialog_dismiss.visibility = View.GONE
                        img_dialog_dismiss.visibility = View.VISIBLE
                        img_dialog_dismiss.setOnClickListener {
                            dismissAllowingStateLoss()
                        }
                    }
                }

                // Shows the close icon again here in case no tick reached the zero-second branch.
                override fun onFinish() {
                    Timber.tag(tag).d("倒计时结束")
                    txt_dialog_dismiss.visibility = View.GONE
                    img_dialog_dismiss.visibility = View.VISIBLE
                    img_dialog_dismiss.setOnClickListener {
                       dismissAllowingStateLoss()
                    }
                }
            }.start()
        }
    }

    private fun updateContentText() {
        // The count is placed between two fixed white text runs and drawn in its own color, all in
        // one enlarged HTML span.
        txt_content.text = HtmlTextHelper.fromHtml("<big><font color='#FFFFFF'>你包了</font> <font color='#2CFFC2'> $redPacketCount </font> <font color='#FFFFFF'>金币的红包给他</font></big> ")
    }

    companion object{
        /**
         * Returns a new dialog with default field values; the caller sets redPacketCount before
         * showing it.
         */
        fun createInstance()= LotteryFailureAdDialog()
    }
}
