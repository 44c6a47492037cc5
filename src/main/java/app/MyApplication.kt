package app

import com.lzx.starrysky.StarrySky
import com.zm.base.BaseApplication
import configs.getPrefs

/** The app's Application: knows whether this process is the install's first launch. */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        val prefs = getPrefs(this)
        firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false)
        if (firstLaunch) prefs.edit().putBoolean(KEY_LAUNCHED, true).apply()
        StarrySky.addInterceptor(RequestSongInterceptor())
    }

    companion object {
        private const val KEY_LAUNCHED = "launched_before"
        private var firstLaunch = false

        @JvmStatic
        fun isFirstLaunch(): Boolean = firstLaunch
    }
}
