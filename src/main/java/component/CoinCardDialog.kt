package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.libSettings.R
import com.zm.lib_ad.AdManager
import utils.AdNormalDialogUtils

/**
 * The coin card the task page's dialogs share (dialog_normal_ad): the coins, a line under them, a
 * feed ad (feedAdName) and one button, whose work each dialog gives in onAction. The close icon
 * runs onClose, then dismisses; onDismissed runs when the view goes.
 */
abstract class CoinCardDialog : DialogFragment() {
    @JvmField protected var coin = 0
    @JvmField protected var buttonText = ""
    protected var feedAdName = ""
    protected var onDismissed: () -> Unit = {}

    fun setCoin(value: Int) { coin = value }
    fun setButtonText(value: String) { buttonText = value }

    protected open fun coinText() = "+$coin 金币"
    protected open fun lineText() = ""
    protected abstract fun defaultButtonText(): String
    protected abstract fun onAction()
    protected open fun onClose() {}

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_coin).text = coinText()
        view.findViewById<TextView>(R.id.txt_stars).text = lineText()
        view.findViewById<TextView>(R.id.btn_action).apply {
            // An empty buttonText means the subclass default; setButtonText must come before the
            // view is made to show.
            text = buttonText.ifEmpty { defaultButtonText() }
            setOnClickListener { onAction() }
        }
        // onClose runs first, so its callback comes before the dismiss starts.
        view.findViewById<View>(R.id.img_close).setOnClickListener {
            onClose()
            dismissAllowingStateLoss()
        }
        // No ad is requested when feedAdName is empty, and the ad frame stays empty.
        if (feedAdName.isNotEmpty()) AdManager.requestAd(this, feedAdName, view.findViewById(R.id.frame_ad), null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, including a configuration change, not only on a dismiss.
        onDismissed()
    }

    /** Runs [action] and dismisses: at once, or once the rewarded video [videoAdName] rewards. */
    protected fun afterRewardVideo(videoAdName: String, action: () -> Unit) {
        // With no video named, the action runs straight away.
        if (videoAdName.isEmpty()) {
            action()
            return dismissAllowingStateLoss()
        }
        // If the video gives no reward, neither the action nor the dismiss happens, and the card
        // stays open.
        showRewardVideo(videoAdName) {
            action()
            dismissAllowingStateLoss()
        }
    }

    /** Plays the rewarded video [videoAdName] over the activity; [onReward] runs on its reward. */
    protected fun showRewardVideo(videoAdName: String, onReward: () -> Unit) =
        AdNormalDialogUtils.videoAd(this, requireActivity().findViewById(android.R.id.content), videoAdName, onReward)
}
