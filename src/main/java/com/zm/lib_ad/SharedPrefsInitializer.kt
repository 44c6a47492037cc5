/*
 * Opens the private "GLOBAL_SP" preferences for the lazy Kue.sp in AdConfigs.
 * BaseApplication.instance must be set before first access.
 */
package com.zm.lib_ad

import android.content.Context
import android.content.SharedPreferences
import com.zm.base.BaseApplication

internal object SharedPrefsInitializer : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return BaseApplication.instance.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)
    }
}
