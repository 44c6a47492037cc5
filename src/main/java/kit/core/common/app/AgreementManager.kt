/*
 * Shows the launch agreement as a dialog that can't be cancelled, built from the view the app
 * registers. Both setCustomLayout and setUseCustomLayout(true) must come before show, and the
 * listener should be set before then. The two links only forward to the listener. Agree stores a
 * flag in GLOBAL_SP that isAgreed reads; disagree stores nothing.
 */
package kit.core.common.app

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import kit.core.common.app.handler.AgreementListener
import res.ResUtils

/**
 * The user agreement shown at launch until the user agrees. The app hands in its own layout; its
 * links and buttons are found by id name: tv_user_agreement, tv_privacy_policy, tv_agree, tv_disagree.
 */
object AgreementManager {
    private const val PREFS = "GLOBAL_SP"
    private const val KEY_AGREED = "agreement_agreed"

    private var listener: AgreementListener? = null
    private var useCustomLayout = false
    private var customLayout: View? = null

    @JvmStatic
    fun setListener(listener: AgreementListener) {
        this.listener = listener
    }

    @JvmStatic
    fun setUseCustomLayout(use: Boolean) {
        useCustomLayout = use
    }

    @JvmStatic
    fun setCustomLayout(view: View) {
        customLayout = view
    }

    @JvmStatic
    fun isAgreed(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)

    /** Shows the agreement; agreeing is remembered, so it shows once. */
    @JvmStatic
    fun show(activity: Activity, onAgree: () -> Unit, onDisagree: () -> Unit) {
        // With no registered view, or with the flag off, no dialog appears and onDisagree runs at
        // once.
        val layout = customLayout?.takeIf { useCustomLayout } ?: return onDisagree()
        (layout.parent as? ViewGroup)?.removeView(layout)
        val dialog = Dialog(activity)
        dialog.setContentView(layout)
        dialog.setCancelable(false)
        fun click(name: String, action: () -> Unit) {
            // If no view matches the id name, that action is left unbound.
            layout.findViewById<View>(ResUtils.getViewId(activity, name))?.setOnClickListener { action() }
        }
        click("tv_user_agreement") { listener?.onUserAgreementClick() }
        click("tv_privacy_policy") { listener?.onPrivacyPolicyClick() }
        click("tv_agree") {
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // isAgreed returns true right after the tap.
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply()
            dialog.dismiss()
            onAgree()
        }
        click("tv_disagree") {
            dialog.dismiss()
            onDisagree()
        }
        dialog.show()
        // 85% of the screen width, for example 1080 px gives 918 px, with the height following the
        // content.
        dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
