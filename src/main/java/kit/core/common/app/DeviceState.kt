package kit.core.common.app

import android.content.Context
import auth.TokenStore
import com.zm.base.BaseApplication
import com.zm.lib_ad.AdConfigs
import com.zm.lib_ad.AdManager
import configs.Constants
import configs.PREFS_NAME
import configs.getPrefs

/**
 * The device's standing as the server last judged it (kept in preferences under "device_status"):
 * 0 normal, 1 blacklisted, 2 normal device on the reviewed UI version.
 */
class DeviceState private constructor() {

    /**
     * Read fresh on each call. A missing key reads as 0, normal.
     */
    private fun status(): Int = BaseApplication.getContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("device_status", 0)

    /**
     * True for every status but 1, so 2 counts as normal.
     */
    fun isNormal(): Boolean = status() != 1

    fun isBlackDevice(): Boolean = status() == 1

    /**
     * Only 0: a device at 2 is normal but not on this UI.
     */
    fun isNormalUIVer(): Boolean = status() == 0

    companion object {
        /**
         * One shared instance; the constructor is private.
         */
        @JvmStatic
        val instance = DeviceState()

        /** The server's judgement of this device has been received. */
        @JvmStatic
        fun isInitialized(): Boolean = getPrefs().contains("device_status")

        @JvmStatic
        fun getStatus(): Int = instance.status()

        /** A signed-in (online) user is kept on this device. */
        @JvmStatic
        fun hasLocalUid(): Boolean = Constants.uid() != 0

        /** The local user is the one the server last named for this device ("device_uid"). */
        @JvmStatic
        fun isUidMatched(): Boolean = hasLocalUid() && getPrefs().getInt("device_uid", 0) == Constants.uid()

        /** The local user and the saved token agree: both there or both missing. */
        @JvmStatic
        fun isUidConsistent(): Boolean = hasLocalUid() == TokenStore.getToken(BaseApplication.getContext()).isNotEmpty()

        /**
         * Forwards to AdConfigs.
         */
        @JvmStatic
        fun isAdEnabled(): Boolean = AdConfigs.isEnabled

        /**
         * Forwards to AdManager.
         */
        @JvmStatic
        fun isAdShielded(): Boolean = AdManager.isBlocked()
    }
}
