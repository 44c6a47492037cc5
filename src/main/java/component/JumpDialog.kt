package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.base.BaseActivity
import com.zm.libSettings.R
import com.zm.lib_ad.AdManager

/**
 * The jump game's coin card with a feed ad (dialogAdName). The button confirms; with a video ad
 * (videoAdName) it confirms once the video's reward comes.
 */
/** Plays the rewarded video [videoAdName] over the current activity; [onReward] runs on its reward. */
internal fun showRewardVideo(videoAdName: String, onReward: () -> Unit) {
    val root = BaseActivity.activity.findViewById<FrameLayout>(android.R.id.content)
    AdManager.requestAd(BaseActivity.activity, videoAdName, root, object : AdManager.AdCallback() {
        override fun onAdSkip() = onReward()
    })
}

class JumpDialog : DialogFragment() {
    interface ConfirmCallback { fun onConfirm() }

    private var coin = 0
    private var type = 0
    private var activityId = ""
    private var buttonText = ""
    private var videoAdName = ""
    private var dialogAdName = ""
    private var onDismiss: () -> Unit = {}
    private var confirmCallback: ConfirmCallback? = null

    fun setCoin(value: Int) { coin = value }
    fun setType(value: Int) { type = value }
    fun setActivityId(value: String) { activityId = value }
    fun setButtonText(value: String) { buttonText = value }
    fun setVideoAdName(value: String) { videoAdName = value }
    fun setDialogAdName(value: String) { dialogAdName = value }
    fun setOnDismiss(listener: () -> Unit) { onDismiss = listener }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txt_coin).text = "+$coin 金币"
        view.findViewById<TextView>(R.id.btn_action).apply {
            text = buttonText.ifEmpty { "领取" }
            setOnClickListener { confirm() }
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener { dismissAllowingStateLoss() }
        if (dialogAdName.isNotEmpty()) AdManager.requestAd(this, dialogAdName, view.findViewById(R.id.frame_ad), null)
    }

    private fun confirm() {
        if (videoAdName.isEmpty()) {
            confirmCallback?.onConfirm()
            return dismissAllowingStateLoss()
        }
        showRewardVideo(videoAdName) {
            confirmCallback?.onConfirm()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = JumpDialog()
    }
}
