package com.zm.base.util

import android.widget.Toast
import com.zm.base.BaseApplication

object ToastUtils {
    @JvmStatic
    fun show(text: String?) {
        if (!text.isNullOrEmpty()) Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)
}
