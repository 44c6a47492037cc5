/*
 * Runs pages of this build inside a bare BaseActivity, routed through its navigator, against a
 * local ApiServer: the hw home and its mine tab, sound playback and the diary records. start()
 * starts the server, initialises ARouter and builds the activity for every test. open navigates
 * and returns the new fragment's root view, while settle drains the main looper until a condition
 * holds or ten seconds pass. Sound tests point DmPlayUtils at a temporary directory through a
 * system property that stop() clears.
 */
package com.zm.king

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.locator.UserDatabaseHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvatia.module.mine.service.MineService
import com.lp.mansh2.R
import com.zm.base.Kue
import com.zm.base.BaseActivity
import com.zm.king.fragment.MsRecordFragment
import configs.getPrefs
import configs.kueOf
import entity.UserInfoEntity
import lib.player.core.DmPlayUtils
import state.LiveDataExt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class KingTest {
    private lateinit var server: ApiServer
    private lateinit var activity: BaseActivity

    @Before
    fun start() {
        server = ApiServer.startForApp()
        ARouter.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(DmPlayUtils.VOICES_URL)
    }

    /**
     * By default the condition is true, so a call makes one idle pass and returns.
     */
    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            // The real sleep between drains lets background threads post their results, and the
            // loop ends quietly at the ten-second deadline.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun open(path: String): View {
        activity.navigator.navigate(path)
        settle()
        // The !! and requireView fail the test if navigation left no fragment or the fragment has
        // no view yet.
        return activity.navigator.currentFragment()!!.requireView()
    }

    @Test
    fun theMineTabShowsTheLoggedInUsersName() {
        val users = UserDatabaseHolder.getInstance().database.userInfoDao()
        // Earlier users are marked offline, so the inserted user is the only online one.
        users.setAllOffline()
        users.insert(UserInfoEntity(user_name = "听友小林", id = 7, member = 1, online = 1))
        val home = open("/module_hw/index")
        // Child 1 of rgMainTabs is the mine tab.
        home.findViewById<RadioGroup>(R.id.rgMainTabs).getChildAt(1).performClick()
        // A lambda, because the view is read again after each drain while the name is filled in
        // asynchronously.
        val name = { home.findViewById<TextView>(R.id.tvUsername)?.text?.toString() }
        settle { name() == "听友小林" }
        assertEquals("听友小林", name())
    }

    @Test
    fun aUserReloadThatEndsAfterTheMineTabsViewIsGoneIsDropped() {
        UserDatabaseHolder.getInstance().database.userInfoDao().insert(UserInfoEntity(user_name = "听友", id = 8, online = 1))
        val home = open("/module_hw/index")
        home.findViewById<RadioGroup>(R.id.rgMainTabs).getChildAt(1).performClick()
        settle()
        val tabs = activity.navigator.currentFragment()!!.childFragmentManager
        val mine = tabs.fragments.filterIsInstance<HwMyFragment>().single()
        val crashes = mutableListOf<Throwable>()
        // Collects uncaught exceptions on this thread so the test can assert that none occurred;
        // the handler is removed afterwards.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // Setting LiveDataExt.value to 2 starts the user reload, and detaching the tab right after
        // destroys its view before the reload ends.
        LiveDataExt.value = 2
        tabs.beginTransaction().detach(mine).commitNow()
        // Fifty rounds of draining and 20 ms sleeps, about one second, give the reload time to
        // finish after the view is gone.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        Thread.currentThread().uncaughtExceptionHandler = null
        // Comparing against an empty list prints any crash in the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun theMineTabReloadsTheUserChangedOnTheServer() {
        MineService().initUserInfo()
        // The server binds a phone to this tourist behind the app's back: the name becomes the phone's.
        Kue.get().kueOf().requestSync { setUrl("common/send_code_check"); setData(mapOf("phone" to "13712345678")) }
        Kue.get().kueOf().requestSync { setUrl("common/bind/phone"); setData(mapOf("phone" to "13712345678", "code" to "5678")) }
        val home = open("/module_hw/index")
        home.findViewById<RadioGroup>(R.id.rgMainTabs).getChildAt(1).performClick()
        val name = { home.findViewById<TextView>(R.id.tvUsername)?.text?.toString() }
        settle { name() == "137****5678" }
        assertEquals("137****5678", name())
    }

    @Test
    fun aSoundPlaysAndPausesWithItsIconAndSwitchingSoundsResetsTheOther() {
        val dir = Files.createTempDirectory("voices").toFile()
        for (file in listOf("火焰.mp3", "寂静夏夜.mp3")) {
            // Each file is 64 zero bytes; ShadowMediaPlayer is given MediaInfo per data source,
            // here 60 seconds long with no preparation delay.
            val sound = File(dir, file).apply { writeBytes(ByteArray(64)) }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
        System.setProperty(DmPlayUtils.VOICES_URL, dir.path)
        val page = open("/module_flavor/home")
        // Each icon's tag holds the id of the drawable it shows, which the assertions compare.
        val one = page.findViewById<View>(R.id.iv_play_or_pause1)
        val two = page.findViewById<View>(R.id.iv_play_or_pause2)
        val player = DmPlayUtils.instance

        one.performClick()
        settle { one.tag == R.drawable.ms_svg_pause }
        assertTrue(player.isPlaying())
        assertEquals(R.drawable.ms_svg_pause, one.tag)

        two.performClick()
        settle { two.tag == R.drawable.ms_svg_pause }
        assertEquals(R.drawable.ms_svg_pause, two.tag)
        // Starting the second sound resets the first icon to play.
        assertEquals(R.drawable.ms_svg_play, one.tag)

        one.performClick()
        settle { one.tag == R.drawable.ms_svg_pause }
        // Going back to the first sound resets the second icon, and the player's current URL ends
        // with the first file.
        assertEquals(R.drawable.ms_svg_play, two.tag)
        assertTrue(player.getCurrentUrl()!!.endsWith("火焰.mp3"))

        one.performClick()
        // A click on the playing sound pauses it.
        settle { one.tag == R.drawable.ms_svg_play }
        assertFalse(player.isPlaying())
        assertEquals(R.drawable.ms_svg_play, one.tag)
    }

    private fun writeDiary(text: String) {
        // The latest dialog is the diary input opened by tv_day or tv_add_record.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_record).setText(text)
        dialog.findViewById<View>(R.id.tv_record).performClick()
        settle()
    }

    private fun shownEntries(): List<String> {
        val list = activity.navigator.currentFragment()!!.requireView().findViewById<RecyclerView>(R.id.rv_record)
        // Only attached children are read, so the list holds the rows laid out on screen, top
        // first.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_content).text.toString() }
    }

    @Test
    fun anEmptyDiaryEntryIsRefused() {
        open("/module_flavor/home").findViewById<View>(R.id.tv_day).performClick()
        settle()
        // Whitespace only is refused: the toast appears, the dialog stays open and ms_record_list
        // is still unset or empty.
        writeDiary("   ")
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", getPrefs().getString("ms_record_list", ""))
    }

    @Test
    fun twoEntriesBothShowNewestFirstAndDeletingOneLeavesTheOther() {
        open("/module_flavor/home").findViewById<View>(R.id.tv_day).performClick()
        settle()
        writeDiary("晴，散步")
        // Saving the first entry moves on to MsRecordFragment.
        assertTrue(activity.navigator.currentFragment() is MsRecordFragment)
        assertEquals(listOf("晴，散步"), shownEntries())

        activity.navigator.currentFragment()!!.requireView().findViewById<View>(R.id.tv_add_record).performClick()
        settle()
        writeDiary("雨，读书")
        // The newest entry is listed first.
        assertEquals(listOf("雨，读书", "晴，散步"), shownEntries())

        val list = activity.navigator.currentFragment()!!.requireView().findViewById<RecyclerView>(R.id.rv_record)
        // Deletes the top row, which is the newer entry.
        list.getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        settle()
        assertEquals(listOf("晴，散步"), shownEntries())
        // Reopening the record route shows the deletion was stored, not just removed from the list
        // on screen.
        open("/module_flavor/msrecord")
        assertEquals(listOf("晴，散步"), shownEntries())
    }
}
