package com.ys.peaswalk.activity

import android.content.Intent
import android.os.Bundle
import app.MyApplication
import app.SysNotifyReceiver
import com.zm.base.BaseActivity
import com.zm.base.BaseFragment
import com.zm.base.router.Animations

/** The app's one page host: it opens with the splash page, which leads to the entry route. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start. A recreated activity keeps its restored pages, so the splash is
        // not pushed twice.
        if (savedInstanceState == null) navigator.navigate("/app/splash")
    }

    /** Back from the background: the splash runs as a hot start over the page the user left. */
    override fun onRestart() {
        super.onRestart()
        // No hot-start splash over a full-screen page, such as a splash or first-run page, or over
        // a page that isn't a BaseFragment.
        if (MyApplication.isInBackground() && (navigator.currentFragment() as? BaseFragment)?.isFullScreen == false) {
            navigator.push("/app/splash", mapOf("isHotStart" to true), Animations.DEFAULT, true)
        }
    }

    /** One instance (singleTask): a notification tapped while a page is shown opens its route here; splash pages open it themselves. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val path = SysNotifyReceiver.getRouterPath()
        // The path is cleared only when it is used, so one that arrives under a full-screen page
        // stays stored.
        if (path.isNotEmpty() && (navigator.currentFragment() as? BaseFragment)?.isFullScreen == false) {
            SysNotifyReceiver.setRouterPath("")
            navigator.navigate(path)
        }
    }
}
