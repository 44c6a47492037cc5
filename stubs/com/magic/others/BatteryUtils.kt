package com.magic.others

import android.content.Context
import android.os.PowerManager

/** Stand-in for the ad SDK vendor's battery util (not served): asks the platform's PowerManager. */
object BatteryUtils {
    fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .isIgnoringBatteryOptimizations(context.packageName)
}
