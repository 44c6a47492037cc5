/*
 * Exercises MainActivity's navigator-driven page flow under Robolectric against a local ApiServer:
 * info collection on a first run, the hot-start splash, locked chapters, notification taps and tab
 * switching. Each test builds MainActivity, then the run helper alternates short real sleeps with
 * 250 ms main-looper steps. This lets both background work and posted UI work progress until a
 * condition on the navigator's current path or fragment holds. State that outlives a test is reset
 * in init and freshStatics or set per test through getPrefs(): the entry route, the login-state
 * observer, Room's user and config rows, and the info-collect flag.
 */
package com.ys.peaswalk

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.SysNotifyReceiver
import app.locator.UserDatabaseHolder
import apiserver.ApiServer
import com.ys.peaswalk.activity.MainActivity
import base.AdView
import com.ys.peaswalk.component.MainFragment
import com.ys.peaswalk.component.SplashFragment
import com.zm.module.walk.component.AlbumChapterFragment
import configs.Constants
import helpers.QmctDbWorkHelper
import com.zm.module.task.fragment.TaskWebFragment
import com.zm.module.walk.component.StackRoomFragment
import com.zm.module.walk.worker.SysNotifyWorkerManager
import common.AppContextProvider
import configs.getPrefs
import core.common.base.router.RouteNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import service.OnBottomNavigationSelected
import state.LoginStateStore
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainFlowTest {
    /**
     * Each test instance gets its own server, which stop() shuts after the test.
     */
    private val server = ApiServer.startForApp()

    // The entry route is process-wide; a launch test before this one may have left the hw one.
    init { common.AppContextProvider.setEntryRoute("/app/index") }

    @After
    fun stop() = server.stop()

    /** An earlier test's activity may still hold a home tab bound to the login state; its user and config stay in Room. */
    @Before
    fun freshStatics() {
        // Without this, the newcomer observer an earlier test's home tab registered would still
        // react to login changes in this test.
        LoginStateStore.removeObserver(StackRoomFragment.NewcomerObserver)
        UserDatabaseHolder.getInstance().database.userInfoDao().deleteAll()
        // Empties the qmctconfig table, so a config stored by an earlier test cannot satisfy this
        // test's waits on getQmctConfig().
        UserDatabaseHolder.getInstance().database.openHelper.writableDatabase.execSQL("DELETE FROM qmctconfig")
    }

    /** Runs the main activity's pages for up to [seconds], until [done]. */
    private fun run(activity: MainActivity, seconds: Int, done: () -> Boolean) {
        // Makes seconds * 4 steps of 250 ms of looper time, so 12 seconds gives 48 steps. Each
        // step also sleeps 50 ms of real time for threads off the main looper, and the loop
        // returns early on done and quietly on timeout.
        for (i in 1..seconds * 4) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (done()) return
        }
    }

    /** Lays [list] out and clicks the row at [position]. */
    private fun clickRow(list: RecyclerView, position: Int) {
        // A RecyclerView that was never laid out has no size. Measuring and laying it out at 1080
        // by 20000 px gives view holders even to rows far down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // The !! fails the test if the row is still not bound after layout.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun splashPagesLeadToInfoCollectOnceWhichTheMainPageReplaces() {
        AppContextProvider.setEntryRoute("/app/index") // as SplashActivity sets it outside audit mode; LaunchTest leaves it set
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without is_infocollect_showed in the preferences, the splash pages end on the
        // info-collect page.
        run(first, 12) { first.navigator.currentPath() == "/app/infocollect" }
        assertEquals("/app/infocollect", first.navigator.currentPath())
        val list = first.findViewById<RecyclerView>(R.id.rvInfoCategory)
        // The categories arrive asynchronously, so the test waits for at least one row.
        run(first, 5) { (list.adapter?.itemCount ?: 0) > 0 }
        clickRow(list, 0)
        first.findViewById<View>(R.id.rbFemale).performClick()
        first.findViewById<View>(R.id.tvInfoSubmit).performClick()
        run(first, 12) { first.navigator.currentPath() == "/app/index" }
        assertEquals("/app/index", first.navigator.currentPath())
        // Choosing rbFemale sets Constants.gender to 2.
        assertEquals(2, Constants.gender)
        // The index replaced info collect rather than stacking on it, so one back press finishes
        // the activity.
        first.navigator.back()
        assertTrue(first.isFinishing)
        // Called directly because @Before runs once per test, and the second activity needs the
        // first one's observer and rows cleared.
        freshStatics()

        // The second launch goes straight to the index, so info collect shows only once.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run(next, 12) { next.navigator.currentPath() == "/app/index" }
        assertEquals("/app/index", next.navigator.currentPath())
    }

    @Test
    fun aReturnFromTheBackgroundRunsTheHotStartSplashOverThePageLeft() {
        // commit() writes synchronously, so the flag is in place before the activity reads it and
        // the launch goes directly to the index.
        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        run(activity, 12) { activity.navigator.currentPath() == "/app/index" }
        val page = activity.navigator.currentFragment()

        // Restart puts a SplashFragment on top; reading it between restart and resume catches it
        // before it can finish.
        controller.pause().stop().restart()
        val splash = activity.navigator.currentFragment() as SplashFragment
        controller.resume()
        // Identity check: the page left before backgrounding becomes current again once the splash
        // ends, not a new instance.
        run(activity, 12) { activity.navigator.currentFragment() === page }
        assertTrue(splash.isHotStart)
        // The splash leaves no entry behind on the navigator's stack.
        assertEquals(1, activity.navigator.size())
    }

    @Test
    fun aLockedChapterTapOnAFreshLaunchPlaysTheUnlockAd() {
        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The chapter tap depends on the server config being stored, so the wait covers it as well
        // as the route.
        run(activity, 12) { activity.navigator.currentPath() == "/app/index" && QmctDbWorkHelper.getQmctConfig() != null }
        activity.navigator.navigate("/module_walk/article_detail_page", mapOf("albumId" to 105L))
        val album = activity.navigator.currentFragment()!!
        // Looked up fresh each time, because the tab fragment and its list appear only after the
        // album page has loaded.
        fun tab() = album.childFragmentManager.fragments.firstOrNull { it is AlbumChapterFragment }
        fun chapters() = tab()?.view?.findViewById<RecyclerView>(com.zm.module.walk.R.id.rvChapter)
        // More than five rows, so position 5 exists.
        run(activity, 10) { (chapters()?.adapter?.itemCount ?: 0) > 5 }

        clickRow(chapters()!!, 5)
        val root = tab()!!.requireView() as ViewGroup
        // The unlock ad appears as an AdView added directly to the tab's root view.
        run(activity, 5) { (0 until root.childCount).any { root.getChildAt(it) is AdView } }
        assertTrue((0 until root.childCount).any { root.getChildAt(it) is AdView })
    }

    @Test
    fun aTappedNotificationOpensItsRoute() {
        val app = RuntimeEnvironment.getApplication()
        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        // Calls the receiver directly with the extras a notification carries: the entity JSON and
        // the route to push.
        SysNotifyReceiver().onReceive(app, Intent(app, SysNotifyReceiver::class.java)
            .putExtra("entity", """{"id":9,"show_id":1,"coin":5}""").putExtra("router_push", "/module_mine/setting"))
        // The receiver starts an activity, and that intent is replayed into a new MainActivity.
        val opened = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        run(activity, 12) { activity.navigator.currentPath()?.startsWith("/module_mine/setting") == true }
        // The route keeps the entity's fields as query parameters with an _int suffix; adtype is
        // absent from the entity and appears as null.
        assertEquals("/module_mine/setting?coin_int=5&adtype_int=null&notify_id_int=9&notify_show_id_int=1", activity.navigator.currentPath())
        // The coin value also reaches the page's arguments as an Int.
        assertEquals(5, activity.navigator.currentFragment()!!.requireArguments().getInt("coin"))
    }

    /** The splash opens the entry route, then the tap's route: the same page with the tap's values. */
    @Test
    fun aTapOnTheEntryRouteReturnsToTheOpenMainPage() {
        val app = RuntimeEnvironment.getApplication()
        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        SysNotifyReceiver().onReceive(app, Intent(app, SysNotifyReceiver::class.java)
            .putExtra("entity", """{"id":8,"show_id":1,"coin":5,"background_img":"x.png"}""").putExtra("router_push", AppContextProvider.routerPath()))
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The tap's route is recognised by its coin_int parameter.
        run(activity, 12) { activity.navigator.currentPath()?.contains("coin_int") == true }
        // Two more seconds with no exit condition, so a late duplicate navigation would have time
        // to show.
        run(activity, 2) { false }
        // One navigator entry and one MainFragment: the tap reused the open page and handed it the
        // tap's arguments.
        assertEquals(1, activity.navigator.size())
        assertEquals(5, (activity.navigator.currentFragment() as MainFragment).requireArguments().getInt("coin"))
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MainFragment })
    }

    /** The stand-in lists an H5 notification (an unencoded link), then a settings one; each run posts the first untapped. */
    @Test
    fun listedNotificationsShowOneAtATimeEachTapOpeningItsRoute() {
        val app = RuntimeEnvironment.getApplication()
        getPrefs().edit().putBoolean("is_infocollect_showed", true).commit()
        val notifications = app.getSystemService(NotificationManager::class.java)
        val manager = shadowOf(notifications)
        app.registerReceiver(SysNotifyReceiver(), IntentFilter(), Context.RECEIVER_NOT_EXPORTED) // as the manifest does on a device
        // The content intent of the single posted notification, or null when there are none or
        // more than one.
        fun tap() = manager.allNotifications.singleOrNull()?.let { shadowOf(it.contentIntent).savedIntent }
        fun tapNext(id: Int): ActivityController<MainActivity> {
            notifications.cancelAll() // an open home tab runs the worker too
            shadowOf(app).clearBroadcastIntents()
            SysNotifyWorkerManager(app).start()
            // Polls up to 200 times at 50 ms for a notification whose entity has the wanted id.
            // The trailing comma keeps id 1 from matching 10 or 12.
            for (i in 1..200) if (tap()?.getStringExtra("entity")?.contains("\"id\":$id,") != true) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            // Because of clearBroadcastIntents above, this counts only this run's broadcasts.
            assertEquals(1, shadowOf(app).broadcastIntents.size) // one notification per run
            // Replays the tap by broadcasting the content intent; the receiver then starts the
            // activity read back below.
            app.sendBroadcast(tap())
            shadowOf(Looper.getMainLooper()).idle()
            return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        }
        val opened = tapNext(1)
        val first = opened.get()
        run(first, 12) { first.navigator.currentFragment() is TaskWebFragment }
        val web = (first.navigator.currentFragment() as TaskWebFragment).webView
        // An H5 notification opens TaskWebFragment, which loads h5/vip on the server's URL with
        // from=notify.
        assertEquals(server.url + "h5/vip?from=notify", shadowOf(web).lastLoadedUrl)
        opened.pause().stop().destroy() // the user leaves the app

        // Polls the server's list while it still contains id 1, up to 50 times at 100 ms, so the
        // first tap's report is in before the second run.
        for (i in 1..50) if (URL(server.url + "notify/list").readText().contains("\"id\":1")) Thread.sleep(100) // the tap's report
        val second = tapNext(2).get()
        run(second, 12) { second.navigator.currentPath()?.startsWith("/module_mine/setting") == true }
        // The second notification carries coin 20.
        assertEquals(20, second.navigator.currentFragment()!!.requireArguments().getInt("coin"))
    }

    @Test
    fun switchingTabsThroughMainServiceShowsThePage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navigator.navigate("/app/index")
        val main = activity.navigator.currentFragment() as MainFragment
        // Waits until rgMainTabs has children, so the tabs exist before switching.
        run(activity, 5) { main.view?.findViewById<android.view.ViewGroup>(R.id.rgMainTabs)?.childCount ?: 0 > 0 }

        // Switches through the service registered under /main/service instead of clicking a tab.
        RouteNavigator.getService<OnBottomNavigationSelected>("/main/service").select("/module_mine/index")
        shadowOf(Looper.getMainLooper()).idle()
        val page = main.getPageFragment("/module_mine/index")!!
        // The mine page fragment, found through MainFragment, must now be visible.
        assertTrue(page.isVisible)
    }
}
