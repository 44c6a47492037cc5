package kit.core.common.app

import android.content.Context
import com.zm.base.BaseApplication

/**
 * The device's standing as the server last judged it (kept in preferences under "device_status"):
 * 0 normal, 1 blacklisted, 2 normal device on the reviewed UI version.
 */
class DeviceState private constructor() {

    private fun status(): Int = BaseApplication.getContext()
        .getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE).getInt("device_status", 0)

    fun isNormal(): Boolean = status() != 1

    fun isBlackDevice(): Boolean = status() == 1

    fun isNormalUIVer(): Boolean = status() == 0

    companion object {
        @JvmStatic
        val instance = DeviceState()
    }
}
