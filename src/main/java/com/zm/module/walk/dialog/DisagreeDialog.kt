/*
 * Dialog that cannot be cancelled; its title is the unagree_title string formatted with
 * project_name. One button sends the user to the home screen. The other closes the dialog and then
 * runs checkCallback.
 */
package com.zm.module.walk.dialog

import android.content.Intent
import android.view.View
import com.zm.base.BaseDialogFragment
import com.zm.module.walk.R
import kotlinx.android.synthetic.main.dialog_unagreement.*

class DisagreeDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): DisagreeDialog {
            return DisagreeDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_unagreement
    }

    override fun initView(view: View) {
        setCancelable(false)
        tvUnagreeTitle.run {
            val title = getString(R.string.unagree_title)
            val name = getString(R.string.project_name)
            text = String.format(title, name)
        }
        tvUnAgree.setOnClickListener {
            // Starting ACTION_MAIN with CATEGORY_HOME brings the launcher to the front, leaving
            // the app's tasks in the background rather than finishing them.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            dismissAllowingStateLoss()
        }
        tvCheck.setOnClickListener {
            dismissAllowingStateLoss()
            checkCallback()
        }
    }

    // Assign this before the check button is tapped; the default does nothing.
    var checkCallback: (() -> Unit) = {

    }
}
