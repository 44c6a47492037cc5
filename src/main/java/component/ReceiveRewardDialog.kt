/*
 * Shows a full-screen, non-cancelable dialog built from dialog_receive, puts tipsText into its
 * tips view, and on a tap of the content area dismisses itself and routes to the task page.
 * Callers assign tipsText before the view is built, because it is copied into the TextView only
 * once, in onActivityCreated. onCreate, onCreateView and onStart each apply the same full-screen
 * window layout and immersive flags. show falls back to a state-loss commit when the normal show
 * throws IllegalStateException. The remaining lifecycle overrides only log.
 */
package component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.Logger as AppLogger
import com.zm.datareport.BDReportHelper
import com.zm.libSettings.R
import core.common.base.router.RouteNavigator
import config.UrlConfig

class ReceiveRewardDialog: DialogFragment() {
    companion object {
        /**
         * Returns an instance with empty pendingUrl and tipsText and rewardReady true; the caller
         * sets tipsText before showing.
         */
        fun create(): ReceiveRewardDialog {
            return ReceiveRewardDialog()
        }
    }

    private val logTag: String = "ReceiveDialog"

    var pendingUrl = ""
    var tipsText = ""

    var rewardReady: Boolean = true

    /**
     * pendingUrl is cleared before the dismissal, so a later show of this same instance starts
     * with an empty value; the log line runs after super returns.
     */
    override fun dismissAllowingStateLoss() {
        pendingUrl = ""
        super.dismissAllowingStateLoss()
        AppLogger.tag(logTag).d("dismissAllowingStateLoss")
    }

    /**
     * DialogFragment reads this theme when it builds its Dialog, so NoBackGroundDialog applies
     * alongside the setStyle call in onCreate.
     */
    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLogger.tag(logTag).d("onActivityCreated")
        // Any exception thrown by the lookups or the listener setup is caught and discarded, and
        // the dialog stays on screen.
        try {
            // The dialog is dismissed before navigating, and the task URL is read from UrlConfig
            // at tap time rather than stored.
            requireView().findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener {
                dismissAllowingStateLoss()
                RouteNavigator.navigate("/module_task/page", mapOf("url" to UrlConfig.getTaskUrl()))
            }

            // tipsText is read here once; assigning it after this point does not change the shown
            // text.
            requireView().findViewById<TextView>(R.id.tips2_txt).apply {
                text = tipsText
            }

        }catch (e: Exception) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLogger.tag(logTag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.tag(logTag).d("onCreate")
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The safe call skips the block when no Dialog exists, and the same block is repeated in
        // onCreateView and onStart.
        dialog?.apply {
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window!!.decorView.apply {
                // OR-ing keeps any flags already set and adds hide-navigation, immersive,
                // fullscreen and layout-stable.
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
        AppLogger.tag(logTag).d("onCreateView")

        dialog?.apply {
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window!!.decorView.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
        // attachToRoot is false because DialogFragment places the returned view into its Dialog
        // itself.
        return inflater.inflate(R.layout.dialog_receive, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.tag(logTag).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.tag(logTag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        AppLogger.tag(logTag).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        AppLogger.tag(logTag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.tag(logTag).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.tag(logTag).d("onStart")
        // DialogFragment has built its Dialog by onStart, so here the full-screen size and flags
        // reach its window.
        dialog?.apply {
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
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
        AppLogger.tag(logTag).d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reported on every view creation, including when the view is recreated.
        BDReportHelper.reportNewComerEvent("s", "1")
        AppLogger.tag(logTag).d("onViewCreated")
        // Back presses and outside touches do not dismiss the dialog; in this class only the
        // content click does.
        isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // If the normal show throws IllegalStateException, the fragment is added in a new
        // transaction committed with commitAllowingStateLoss, so it still appears. The "show" log
        // runs on both paths.
        try{
            super.show(manager, tag)
        }catch (e: IllegalStateException) {
            AppLogger.tag(logTag).e("空异常:$e")
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
        AppLogger.tag(logTag).d("show")
    }
}
