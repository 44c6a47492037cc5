package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import base.AdView
import com.zm.libSettings.R

/** The coin exchange card: the coins exchanged; the button confirms, the close icon cancels. */
class ExchangeDialog : DialogFragment() {
    interface DismissListener { fun onDismiss() }
    interface ConfirmCallback { fun onConfirm() }
    interface CancelCallback { fun onCancel() }

    private var coin = 0
    private var type = 0
    private var buttonText = ""
    private var dismissListener: DismissListener? = null
    private var confirmCallback: ConfirmCallback? = null
    private var cancelCallback: CancelCallback? = null
    private var adView: AdView? = null

    fun setCoin(value: Int) { coin = value }
    fun setType(value: Int) { type = value }
    fun setButtonText(value: String) { buttonText = value }
    fun setDismissListener(listener: DismissListener) { dismissListener = listener }
    fun setOnConfirm(callback: ConfirmCallback) { confirmCallback = callback }
    fun setOnCancel(callback: CancelCallback) { cancelCallback = callback }
    fun setAdView(view: AdView?) { adView = view }
    fun getAdView() = adView

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txt_coin).text = "+$coin 金币"
        view.findViewById<TextView>(R.id.btn_action).apply {
            text = buttonText.ifEmpty { "确定" }
            setOnClickListener { confirmCallback?.onConfirm(); dismissAllowingStateLoss() }
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener { cancelCallback?.onCancel(); dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissListener?.onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ExchangeDialog()
    }
}
