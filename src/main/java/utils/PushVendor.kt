package utils

import android.os.Build

/**
 * Which vendor's push service the device has, told by its maker or brand.
 */
object PushVendor {

    fun isOppo(): Boolean = isMadeBy("oppo")

    fun isVivo(): Boolean = isMadeBy("vivo")

    fun isHuawei(): Boolean = isMadeBy("huawei")

    fun isXiaomi(): Boolean = isMadeBy("xiaomi")

    /**
     * Matches the maker or the brand, ignoring case, so a device counts if either field names the
     * vendor.
     */
    private fun isMadeBy(name: String): Boolean =
        name.equals(Build.MANUFACTURER, true) || name.equals(Build.BRAND, true)
}
