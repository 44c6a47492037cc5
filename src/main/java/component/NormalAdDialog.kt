package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.libSettings.R
import com.zm.lib_ad.AdManager

/**
 * A coin-reward card: the coins (and stars) won, a feed ad (dialogAdName) and one button. The
 * button runs the action listener, by default handleAction: with a video ad (vedioAdName) the
 * video plays and its reward doubles the coins, otherwise the coins are confirmed. Either way the
 * result listener gets the type. The close icon closes it.
 */
class NormalAdDialog : DialogFragment() {
    interface DoubleCallback { fun onDouble() }
    interface CloseCallback { fun onClose() }
    interface ConfirmCallback { fun onConfirm() }

    private var coin = 0
    private var type = 0
    private var activityId = ""
    private var buttonText = ""
    private var videoAdName = ""
    private var dialogAdName = ""
    private var starNum = 0
    private var onAction: () -> Unit = { handleAction() }
    private var onResult: (Int) -> Unit = {}
    private var onDismiss: () -> Unit = {}
    private var doubleCallback: DoubleCallback? = null
    private var closeCallback: CloseCallback? = null
    private var confirmCallback: ConfirmCallback? = null

    fun setCoin(value: Int) { coin = value }
    fun setType(value: Int) { type = value }
    fun setActivityId(value: String) { activityId = value }
    fun setButtonText(value: String) { buttonText = value }
    fun setVedioAdName(value: String) { videoAdName = value }
    fun setVideoAdName(value: String) = setVedioAdName(value)
    fun setDialogAdName(value: String) { dialogAdName = value }
    fun setStarNum(value: Int) { starNum = value }
    fun setOnActionListener(listener: () -> Unit) { onAction = listener }
    fun setOnResultListener(listener: (Int) -> Unit) { onResult = listener }
    fun setOnDismiss(listener: () -> Unit) { onDismiss = listener }
    fun setOnDouble(callback: DoubleCallback) { doubleCallback = callback }
    fun setOnClose(callback: CloseCallback) { closeCallback = callback }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_coin).text = "+$coin 金币"
        view.findViewById<TextView>(R.id.txt_stars).text = "★".repeat(starNum)
        view.findViewById<TextView>(R.id.btn_action).apply {
            text = buttonText.ifEmpty { if (videoAdName.isEmpty()) "确定" else "看视频翻倍" }
            setOnClickListener { onAction() }
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener {
            closeCallback?.onClose()
            dismissAllowingStateLoss()
        }
        if (dialogAdName.isNotEmpty()) AdManager.requestAd(this, dialogAdName, view.findViewById(R.id.frame_ad), null)
    }

    /** The button's action: a rewarded video when one is named, else the coins as they are. */
    fun handleAction() {
        if (videoAdName.isEmpty()) {
            confirmCallback?.onConfirm()
            onResult(type)
            return
        }
        showRewardVideo(videoAdName) {
            doubleCallback?.onDouble()
            onResult(type)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = NormalAdDialog()
    }
}
