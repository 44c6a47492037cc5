/*
 * Two-button confirmation dialog: the caller sets tipsText, knowText, notText and deleteClick
 * before showing it, and initView copies the texts into the layout and wires both buttons.
 */
package component

import android.view.View

import com.zm.base.BaseDialogFragment
import com.zm.libSettings.R
import kotlinx.android.synthetic.main.dialog_before_delete_tips.*

class LogoutBeforeDialog : BaseDialogFragment() {

    private val tag = "ShoesTipsDialog"

    override fun getLayoutId(): Int {
        return R.layout.dialog_before_delete_tips
    }

    var tipsText = ""
    var knowText = "确认注销"
    var notText = "暂不注销"
    var deleteClick: () -> Unit = {}

    override fun initView(view: View) {
        tv_tips.text = tipsText
        tv_know.text = knowText
        tv_not.text = notText

        // Dismisses first and then runs deleteClick, so the callback fires while the dialog is
        // already closing; the other button only dismisses.
        tv_know.setOnClickListener {
            dismissAllowingStateLoss()
            deleteClick.invoke()
        }

        tv_not.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun createInstance(): LogoutBeforeDialog {
            return LogoutBeforeDialog()
        }
    }

}
