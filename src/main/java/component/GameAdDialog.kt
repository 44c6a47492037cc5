package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.libSettings.R

/** A game level's result: passed or failed, the coins and energy won; the button asks to double them. */
class GameAdDialog : DialogFragment() {
    interface DoubleCallback { fun onDouble() }

    private var coin = 0
    private var energy = ""
    private var success = false
    private var onDismiss: () -> Unit = {}
    private var doubleCallback: DoubleCallback? = null

    fun setCoin(value: Int) { coin = value }
    fun setEnergy(value: String) { energy = value }
    fun setSuccess(value: Boolean) { success = value }
    fun setDismissCallback(callback: () -> Unit) { onDismiss = callback }
    fun setDoubleCallback(callback: DoubleCallback) { doubleCallback = callback }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txt_coin).text = "+$coin 金币"
        view.findViewById<TextView>(R.id.txt_stars).text = (if (success) "闯关成功" else "闯关失败") + " 体力 $energy"
        view.findViewById<TextView>(R.id.btn_action).apply {
            text = "金币翻倍"
            setOnClickListener { doubleCallback?.onDouble(); dismissAllowingStateLoss() }
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = GameAdDialog()
    }
}
