package com.ys.peaswalk

import android.content.Intent
import android.os.Looper
import app.SysNotifyReceiver
import apiserver.ApiServer
import com.ys.peaswalk.activity.MainActivity
import com.ys.peaswalk.component.MainFragment
import common.AppContextProvider
import configs.getPrefs
import core.common.base.router.RouteNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.OnBottomNavigationSelected
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainFlowTest {
    private val server = ApiServer.startForApp()

    // The entry route is process-wide; a launch test before this one may have left the hw one.
    init { common.AppContextProvider.setEntryRoute("/app/index") }

    @After
    fun stop() = server.stop()

    /** Runs the main activity's pages for up to [seconds], until [done]. */
    private fun run(activity: MainActivity, seconds: Int, done: () -> Boolean) {
        for (i in 1..seconds * 4) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (done()) return
        }
    }

    @Test
    fun splashPagesLeadToInfoCollectOnceThenToTheMainPage() {
        AppContextProvider.setEntryRoute("/app/index") // as SplashActivity sets it outside audit mode; LaunchTest leaves it set
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run(first, 12) { first.navigator.currentPath() == "/app/infocollect" }
        assertEquals("/app/infocollect", first.navigator.currentPath())

        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run(next, 12) { next.navigator.currentPath() == "/app/index" }
        assertEquals("/app/index", next.navigator.currentPath())
    }

    @Test
    fun aTappedNotificationOpensItsRoute() {
        val app = RuntimeEnvironment.getApplication()
        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        SysNotifyReceiver().onReceive(app, Intent(app, SysNotifyReceiver::class.java)
            .putExtra("entity", """{"id":9,"show_id":1,"coin":5}""").putExtra("router_push", "/module_mine/setting"))
        val opened = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        run(activity, 12) { activity.navigator.currentPath()?.startsWith("/module_mine/setting") == true }
        assertEquals("/module_mine/setting?coin_int=5&adtype_int=null&notify_id_int=9&notify_show_id_int=1", activity.navigator.currentPath())
    }

    @Test
    fun switchingTabsThroughMainServiceShowsThePage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navigator.navigate("/app/index")
        val main = activity.navigator.currentFragment() as MainFragment
        run(activity, 5) { main.view?.findViewById<android.view.ViewGroup>(R.id.rgMainTabs)?.childCount ?: 0 > 0 }

        RouteNavigator.getService<OnBottomNavigationSelected>("/main/service").select("/module_mine/index")
        shadowOf(Looper.getMainLooper()).idle()
        val page = main.getPageFragment("/module_mine/index")!!
        assertTrue(page.isVisible)
    }
}
