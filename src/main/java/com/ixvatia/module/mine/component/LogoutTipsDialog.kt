/*
 * Shows a plain alert with the caller's message and one positive button that only closes it.
 * getInstance makes a fresh dialog, and setMessage must be called on it before it is shown, since
 * onCreateDialog reads message once.
 */
package com.ixvatia.module.mine.component

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Tells the user why they can't sign in (a deleted account). */
class LogoutTipsDialog : DialogFragment() {

    private var message = ""

    fun setMessage(text: String) {
        message = text
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton("知道了", null).create()

    companion object {
        fun getInstance() = LogoutTipsDialog()
    }
}
