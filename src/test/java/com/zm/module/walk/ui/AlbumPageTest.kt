/*
 * Tests the album detail page and its chapter list against a local API server that is started per
 * test, with user info set up before the activity is built. `openAlbum` navigates to an album and
 * waits for the first page of 50 chapters. Paging is checked through chapter ids, which here are
 * the album id times 1000 plus the chapter number: pulling up adds the next page, the picker jumps
 * to a page, and pulling down adds the page above. Other tests cover locked chapters and their
 * reward ad, play records shown while the server is down, the player's chapter sheet, reopening
 * the page with another album, and the collect page.
 */
package com.zm.module.walk.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import base.AdView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvatia.module.mine.service.MineService
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.zm.base.BaseActivity
import com.zm.module.walk.R
import com.zm.module.walk.component.AlbumChapterFragment
import com.zm.module.walk.component.adapter.ChapterAdapter
import com.zm.module.walk.ui.album.AlbumViewModel
import com.zm.module.walk.ui.playlistener.PlayActivity
import entity.AlbumDetailInfo
import entity.ChapterListData
import entity.QmctConfig
import helpers.QmctDbWorkHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumPageTest {
    private lateinit var server: ApiServer
    private lateinit var activity: BaseActivity

    @Before
    fun start() {
        // Server, router and user info are set up before the activity is built, so the screens
        // find them on creation.
        server = ApiServer.startForApp()
        ARouter.init(RuntimeEnvironment.getApplication())
        MineService().initUserInfo()
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The first idle runs already posted tasks before the first check. After that, each round
     * advances the looper by 50 ms and sleeps 20 ms of real time, with a ten-second deadline.
     */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(Looper.getMainLooper()).idle()
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * The page counts as open once its chapter tab lists 50 chapters, one full page.
     */
    private fun openAlbum(albumId: Long): Fragment {
        activity.navigator.navigate("/module_walk/article_detail_page", mapOf("albumId" to albumId))
        val album = activity.navigator.currentFragment()!!
        waitUntil("the chapters") { chapters(album)?.adapter?.itemCount == 50 }
        return album
    }

    /**
     * The chapter tab is a child fragment of the album page, and this returns null until it has
     * been added.
     */
    private fun chapterTab(album: Fragment) =
        album.childFragmentManager.fragments.firstOrNull { it is AlbumChapterFragment } as AlbumChapterFragment?

    private fun chapters(album: Fragment) = chapterTab(album)?.view?.findViewById<RecyclerView>(R.id.rvChapter)

    /**
     * The `!!` fails if the chapter list is not present yet.
     */
    private fun chapterData(album: Fragment) = (chapters(album)!!.adapter as ChapterAdapter).data

    /** Lays [rv] out and clicks the row at [position]. */
    private fun clickRow(rv: RecyclerView, position: Int, id: Int = 0) {
        // The list is measured and laid out at 1080 by 20000 px so the wanted row has a view
        // holder; `findViewHolderForAdapterPosition` returns null for rows that were not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the first `Button` among the group's direct children whose text matches `word`.
     */
    private fun button(group: ViewGroup, word: String): Button =
        (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<Button>().first { it.text == word }

    @Test
    fun anAlbumListsItsFirst50ChaptersPagesThemAndThePickerJumpsToALaterPage() {
        val album = openAlbum(101)
        assertEquals("有声小说 第1部", album.requireView().findViewById<TextView>(R.id.tvAlbumTitle).text.toString())
        // The first chapter of album 101 has id 101001.
        assertEquals(101001L, chapterData(album).first().id)
        val pull = chapterTab(album)!!.requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
        // `autoLoadMore` returns whether it started a load, so it is retried until the layout is
        // ready.
        waitUntil("the list to settle") { pull.autoLoadMore() }
        // 100 rows means two pages of 50.
        waitUntil("page 2 below") { chapterData(album).size == 100 }

        chapterTab(album)!!.requireView().findViewById<View>(R.id.tvChapterSelecter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = chapterTab(album)!!.childFragmentManager.findFragmentByTag("chapter_select")!!
        val pages = picker.requireView().findViewById<RecyclerView>(R.id.rvChapter)
        // The picker lists 3 pages, which fits this album's 120 chapters as 50, 50 and 20.
        assertEquals(3, pages.adapter!!.itemCount)
        // Picking position 2 jumps to the third page.
        clickRow(pages, 2)

        // The list is replaced by page 3, which runs from chapter 101101 to 101120, so it holds 20
        // rows.
        waitUntil("page 3") { chapterData(album).firstOrNull()?.id == 101101L }
        assertEquals(20, chapterData(album).size)
        // Each pull-down puts the page above in front: page 2 makes 70 rows, and page 1 then makes
        // 120.
        waitUntil("the list to settle") { pull.autoRefresh() }
        waitUntil("page 2 above") { chapterData(album).size == 70 }
        waitUntil("the list to settle") { pull.autoRefresh() }
        waitUntil("page 1 above") { chapterData(album).size == 120 }
        // The ids run from 101001 to 101120 in order, with no gaps or duplicates left over from
        // the jump.
        assertEquals((1..120).map { 101000L + it }, chapterData(album).map { it.id })
    }

    @Test
    fun afterAPickAFailedPullUpIsAskedAgainAndAPullDownAddsThePageAbove() {
        val album = openAlbum(101)
        val tab = chapterTab(album)!!
        tab.requireView().findViewById<View>(R.id.tvChapterSelecter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking position 1 jumps to the second page, which starts at chapter 101051.
        clickRow(tab.childFragmentManager.findFragmentByTag("chapter_select")!!.requireView().findViewById(R.id.rvChapter), 1)
        waitUntil("page 2") { chapterData(album).firstOrNull()?.id == 101051L }
        val pull = tab.requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
        // The port is taken from the end of the server's url, for example ":34567/" gives 34567,
        // so the server can be restarted where the app already points.
        val port = server.url.trimEnd('/').substringAfterLast(':').toInt()
        // With the server stopped, the next pull-up fails.
        server.stop()
        waitUntil("the list to settle") { pull.autoLoadMore() }
        // A failed load leaves the view model's chapter data null.
        waitUntil("the failed page") { ViewModelProvider(tab).get(AlbumViewModel::class.java).chapterLiveData().value == null }
        // Restarting on the same port lets the retried pull-up reach it.
        server = ApiServer.start(port)
        waitUntil("the list to settle") { pull.autoLoadMore() }
        // Page 3 below page 2 makes 50 plus 20, 70 rows.
        waitUntil("page 3 below") { chapterData(album).size == 70 }
        waitUntil("the list to settle") { pull.autoRefresh() }
        // The pull-down then puts page 1 in front, and the final check requires exactly chapters 1
        // to 120 in order.
        waitUntil("page 1 above") { chapterData(album).size >= 120 }
        assertEquals((1..120).map { 101000L + it }, chapterData(album).map { it.id })
    }

    @Test
    fun aLockedChapterWithNoStoredConfigOffersTheRewardAd() {
        // No config is saved in this test, so tapping the locked chapter at row 5 of album 105
        // brings up the reward ad.
        val album = openAlbum(105)
        val root = chapterTab(album)!!.requireView() as ViewGroup
        clickRow(chapters(album)!!, 5)
        // The ad view is added as a direct child of the chapter tab's root view.
        waitUntil("the reward ad") { (0 until root.childCount).any { root.getChildAt(it) is AdView } }
    }

    @Test
    fun aLockedChapterStaysLockedUntilTheRewardAdThenTheNext5Unlock() {
        val config = QmctConfig(1, QmctConfig.FlashSale(20, 30, 50, 3), QmctConfig.Record(),
            QmctConfig.UnlockFree(1, 2, 30), 0, 15)
        // The config is saved to the local database, which happens asynchronously, so the test
        // waits until it can be read back.
        QmctDbWorkHelper.saveQmctConfig(config)
        waitUntil("the config") { QmctDbWorkHelper.getQmctConfig() != null }
        val album = openAlbum(102)
        val tab = chapterTab(album)!!
        // `is_advertising` 0 marks row 5 as locked.
        assertEquals(0, chapterData(album)[5].is_advertising)

        clickRow(chapters(album)!!, 5)
        val root = tab.requireView() as ViewGroup
        waitUntil("the reward ad") { (0 until root.childCount).any { root.getChildAt(it) is AdView } }
        val ad = (0 until root.childCount).map { root.getChildAt(it) }.first { it is AdView } as AdView
        // While the ad is open, the row stays locked and its chapter, id 102006, is not playing.
        assertEquals(0, chapterData(album)[5].is_advertising)
        assertTrue(StarrySky.nowPlaying()?.songId != "102006")

        // The reward button is clicked first, then the close button.
        button(ad, "领取奖励").performClick()
        button(ad, "关闭").performClick()
        waitUntil("the unlock") { chapterData(album)[5].is_advertising == 1 }
        // Rows 5 to 9 unlock and row 10 stays locked, so five chapters unlock.
        assertEquals(listOf(1, 1, 1, 1, 1, 0), chapterData(album).subList(5, 11).map(ChapterListData::is_advertising))
        // The five unlocks are also stored in the local database.
        waitUntil("the saved unlocks") { QmctDbWorkHelper.getUnlockedChapters().size == 5 }
    }

    @Test
    fun aPlayedChapterIsAListenRecordTheHistoryShowsFromRoomWhenTheServerIsDown() {
        val album = openAlbum(103)
        clickRow(chapters(album)!!, 0)
        // Tapping the first row plays chapter 103001.
        waitUntil("playing") { StarrySky.isPlaying() && StarrySky.nowPlaying()?.songId == "103001" }
        // The player activity is built from the intent that the row click started.
        val player = Robolectric.buildActivity(PlayActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // Playback marks album 103's play record with `isRecordTag` 1.
        waitUntil("the record") { QmctDbWorkHelper.getPlayRecord(103)?.isRecordTag == 1 }
        player.pause()

        // With the server stopped, the history page can only fill from the local database.
        server.stop()
        activity.navigator.navigate("/module_walk/record")
        shadowOf(Looper.getMainLooper()).idle()
        val history = activity.navigator.currentFragment()!!
        val list = history.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the history") { (list.adapter?.itemCount ?: 0) > 0 }
        clickRow(list, 0)
        // The history row shows the played album's title.
        assertEquals("有声小说 第3部", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle)).text.toString())
    }

    @Test
    fun thePlayersChapterSheetPagesOnEachPull() {
        // The player is opened for album 104 with a song built in the test, not by a row click.
        val song = SongInfo().apply { songId = "104001"; artistId = 104; currentIndex = 1 }
        val player = Robolectric.buildActivity(PlayActivity::class.java,
            Intent(activity, PlayActivity::class.java).putExtra("songInfo", song)).setup().get()
        player.findViewById<View>(R.id.btnChapters).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The chapter sheet is shown under the tag `chapter_list`.
        val sheet = player.supportFragmentManager.findFragmentByTag("chapter_list")!!.requireView()
        fun rows() = (sheet.findViewById<RecyclerView>(R.id.rvChapter).adapter as ChapterAdapter).data
        val pull = sheet.findViewById<SmartRefreshLayout>(R.id.refreshView)
        // Each pull-up adds a page: 50, then 100, then 120 rows.
        waitUntil("the first page") { rows().size == 50 }
        waitUntil("the list to settle") { pull.autoLoadMore() }
        waitUntil("page 2") { rows().size == 100 }
        waitUntil("the list to settle") { pull.autoLoadMore() }
        waitUntil("page 3") { rows().size == 120 }
    }

    @Test
    fun anOpenAlbumPageNavigatedToWithAnotherAlbumShowsThatAlbum() {
        val album = openAlbum(201)
        val first = album.requireView().findViewById<TextView>(R.id.tvAlbumTitle).text.toString()
        // Navigating with another album id reuses the open page rather than pushing a second one.
        activity.navigator.navigate("/module_walk/article_detail_page", mapOf("albumId" to 202L))
        assertEquals(1, activity.navigator.size())
        waitUntil("the other album") { album.requireView().findViewById<TextView>(R.id.tvAlbumTitle).text.toString() != first }
        // The chapter tab's arguments under `msg1` are replaced with the new album's details.
        waitUntil("its chapters") { chapterTab(album)?.arguments?.getParcelable<AlbumDetailInfo>("msg1")?.id == 202L }
    }

    @Test
    fun aCollectedAlbumIsListedOnTheCollectPageUntilUncollectedThenBack() {
        val album = openAlbum(201)
        val collect = album.requireView().findViewById<TextView>(R.id.tvCollect)
        collect.performClick()
        // The collect label changes as soon as it is clicked, without waiting for the server.
        assertEquals("已收藏", collect.text.toString())
        // The collect page is reached from under the album page (the mine tab).
        activity.navigator.back()

        activity.navigator.navigate("/module_walk/collect")
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.navigator.currentFragment()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The collect page lists only the one album just collected.
        waitUntil("the collect list") { list.adapter?.itemCount == 1 }
        // Clicking the row opens that album's page, which has to show it as collected again.
        clickRow(list, 0)
        assertEquals("相声评书 第1部", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())

        val again = activity.navigator.currentFragment()!!.requireView().findViewById<TextView>(R.id.tvCollect)
        waitUntil("the album page") { again.text.toString() == "已收藏" }
        // Uncollecting and going back leaves the collect page, which then has to drop the album.
        again.performClick()
        activity.navigator.back()
        waitUntil("the collect list to drop it") { list.adapter?.itemCount == 0 }
    }
}
