package com.zm.lib_ad

import android.content.SharedPreferences
import com.zm.base.BaseApplication

class AdConfigs {
    companion object {
        // false while in review mode; every ad entry point in AdManager checks this first
        var isEnabled: Boolean = true

        /**
         * Built once on first read; every Kue receiver shares this one instance.
         */
        val BaseApplication.sp: SharedPreferences by lazy(SharedPrefsInitializer)
    }
}
