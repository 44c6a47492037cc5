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
 * A coin card around a self-rendered feed ad (adPlacement); the button doubles the coins, after the
 * rewarded video (videoAdName) when one is named.
 */
class CustomerRenderDialog : DialogFragment() {
    interface DismissListener { fun onDismiss() }
    interface DoubleCallback { fun onDouble() }

    private var coin = 0
    private var type = 0
    private var buttonText = ""
    private var adPlacement = ""
    private var videoAdName = ""
    private var dismissListener: DismissListener? = null
    private var doubleCallback: DoubleCallback? = null

    fun setCoin(value: Int) { coin = value }
    fun setType(value: Int) { type = value }
    fun setButtonText(value: String) { buttonText = value }
    fun setAdPlacement(value: String) { adPlacement = value }
    fun setVideoAdName(value: String) { videoAdName = value }
    fun setDismissListener(listener: DismissListener) { dismissListener = listener }
    fun setDoubleCallback(callback: DoubleCallback) { doubleCallback = callback }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txt_coin).text = "+$coin 金币"
        view.findViewById<TextView>(R.id.btn_action).apply {
            text = buttonText.ifEmpty { "金币翻倍" }
            setOnClickListener { onDouble() }
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener { dismissAllowingStateLoss() }
        if (adPlacement.isNotEmpty()) AdManager.requestAd(this, adPlacement, view.findViewById(R.id.frame_ad), null)
    }

    /** Doubles at once, or once the rewarded video (videoAdName) rewards. */
    private fun onDouble() {
        if (videoAdName.isEmpty()) {
            doubleCallback?.onDouble()
            return dismissAllowingStateLoss()
        }
        showRewardVideo(videoAdName) {
            doubleCallback?.onDouble()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissListener?.onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CustomerRenderDialog()
    }
}
