/*
 * Records at startup whether the install has launched before, and counts started activities so
 * that other code can ask, through the static functions, whether the app is in the background.
 */
package app

import android.app.Activity
import android.os.Bundle
import com.lzx.starrysky.StarrySky
import com.zm.base.BaseApplication
import configs.getPrefs

/** The app's Application: knows whether this process is the install's first launch and whether the app is in the background. */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        val prefs = getPrefs(this)
        // The flag is written only on the first launch, so firstLaunch stays true for that whole
        // process and is false in every later one.
        firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false)
        if (firstLaunch) prefs.edit().putBoolean(KEY_LAUNCHED, true).apply()
        StarrySky.addInterceptor(RequestSongInterceptor())
        started = 0
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Each activity's start and stop pair up, so the count reaches 0 only when no activity
            // is visible. Switching between two activities goes 1, 2, 1 and never touches 0.
            override fun onActivityStarted(activity: Activity) { started++ }
            override fun onActivityStopped(activity: Activity) { started-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        private const val KEY_LAUNCHED = "launched_before"
        private var firstLaunch = false
        private var started = 0 // activities of the app on screen

        @JvmStatic
        fun isFirstLaunch(): Boolean = firstLaunch

        @JvmStatic
        fun isInBackground(): Boolean = started == 0
    }
}
