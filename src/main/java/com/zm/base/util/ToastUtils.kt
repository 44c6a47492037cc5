package com.zm.base.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zm.base.BaseApplication

object ToastUtils {
    /** Callers on a network thread get their toast shown on the main thread, the only one that can show it. */
    @JvmStatic
    fun show(text: String?) {
        // Null or empty text shows nothing.
        if (text.isNullOrEmpty()) return
        // Off the main thread, show() is posted to the main looper and runs again there.
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show()
        else Handler(Looper.getMainLooper()).post { show(text) }
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)
}
