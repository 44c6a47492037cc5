package com.zm.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A dialog sheet at the bottom of the screen, full width, [getDialogHeight] high (-1: the whole screen). */
abstract class BaseBottomDialog : DialogFragment() {
    abstract fun getLayoutId(): Int

    /** Runs once the dialog's view exists. */
    abstract fun initViewOrData()

    open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called after super, once the view is attached to the fragment.
        initViewOrData()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            // Applied in onStart, when the dialog window exists. The default is WRAP_CONTENT, and
            // MATCH_PARENT (-1) fills the screen.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getDialogHeight())
        }
    }
}
