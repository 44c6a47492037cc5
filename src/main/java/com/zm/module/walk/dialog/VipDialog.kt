/*
 * Configured by chained setters before it is shown: each setter stores one value and returns the
 * same dialog. onCreateView then reads those stored string resources and click actions to fill the
 * layout. Each button closes the dialog first and only then runs its own action.
 */
package com.zm.module.walk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.zm.module.walk.R

/** Offers VIP instead of an ad: a title, a text, "renew" (positive) and "go on" (negative); either closes it. */
class VipDialog : DialogFragment() {
    private var comeFrom = 0
    /**
     * String resource ids read by setText in onCreateView. Each needs a real resource set before
     * the view is created, because setText with id 0 throws.
     */
    private var titleRes = 0
    private var contentRes = 0
    private var positiveRes = 0
    private var negativeRes = 0
    /**
     * Both default to no-ops, so a button without an action only closes the dialog.
     */
    private var onPositive: () -> Unit = {}
    private var onNegative: () -> Unit = {}

    fun setComeFrom(from: Int) = apply { comeFrom = from }

    fun setTitleRes(@StringRes res: Int) = apply { titleRes = res }

    fun setContentRes(@StringRes res: Int) = apply { contentRes = res }

    fun setPositiveText(@StringRes res: Int) = apply { positiveRes = res }

    fun setNegativeText(@StringRes res: Int) = apply { negativeRes = res }

    fun setOnPositiveClick(click: () -> Unit) = apply { onPositive = click }

    fun setOnNegativeClick(click: () -> Unit) = apply { onNegative = click }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_vip, container, false).apply {
            findViewById<TextView>(R.id.vipTitle).setText(titleRes)
            findViewById<TextView>(R.id.vipContent).setText(contentRes)
            findViewById<TextView>(R.id.vipPositive).run {
                setText(positiveRes)
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state. The action runs after the dismiss call.
                setOnClickListener { dismissAllowingStateLoss(); onPositive() }
            }
            findViewById<TextView>(R.id.vipNegative).run {
                setText(negativeRes)
                setOnClickListener { dismissAllowingStateLoss(); onNegative() }
            }
        }

    companion object {
        fun newInstance() = VipDialog()
    }
}
