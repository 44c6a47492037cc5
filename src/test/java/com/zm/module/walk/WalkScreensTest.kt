/*
 * Exercises the walk module's home, category, search and rank screens against a local API server
 * that is started before and stopped after each test. Each test opens a screen through the
 * activity navigator, then polls with `waitFor` while the looper and background loads run. It
 * checks the data lists held by the screens' `BaseQuickAdapter`s. Views are found by id name at
 * run time, and one test binds `MainAdapter` directly, with no server data.
 */
package com.zm.module.walk

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apiserver.ApiServer
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zm.base.BaseActivity
import com.zm.module.walk.component.StackRoomFragment
import com.zm.module.walk.component.TypeDetailFragment
import com.zm.module.walk.component.adapter.MainAdapter
import com.zm.module.walk.data.RecommendEntity
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.data.RankContentData
import cn.bingoogolapple.bgabanner.BGABanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import state.LoginStateStore
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalkScreensTest {
    private lateinit var server: ApiServer
    private lateinit var activity: BaseActivity

    @Before
    fun start() {
        // The server is started before the activity is built, so screens that request data as they
        // open reach it.
        server = ApiServer.startForApp()
        ARouter.init(RuntimeEnvironment.getApplication())
        LoginStateStore.removeObserver(StackRoomFragment.NewcomerObserver) // a home tab an earlier test left open
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    @After
    fun stop() = server.stop()

    /**
     * The deadline is ten seconds. Each round advances the main looper's clock by 50 ms, so
     * delayed tasks run, and then sleeps 20 ms of real time for network threads; the assertion
     * message names what timed out.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun open(path: String, params: Map<String, Any?> = emptyMap()): View {
        // Idling commits the fragment transaction, and `!!` fails if navigation left no current
        // fragment.
        activity.navigator.navigate(path, params)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.navigator.currentFragment()!!.requireView()
    }

    /**
     * The id is resolved from its name in the app's package, so views from any module's layout can
     * be found without importing its `R` class.
     */
    private fun <T : View> View.view(name: String): T =
        findViewById(resources.getIdentifier(name, "id", context.packageName))

    /**
     * This assumes every list it is used on has a `BaseQuickAdapter`; `data` is its current item
     * list.
     */
    private fun RecyclerView.items(): List<Any?> = (adapter as BaseQuickAdapter<*, *>).data

    /**
     * This assumes every item in the list is a `ClassifyAlbumsEntity`.
     */
    private fun titles(list: RecyclerView) = list.items().map { (it as ClassifyAlbumsEntity).album_title }

    @Test
    fun homeShowsBannerCategoriesAndRecommendRowsAndPagesARow() {
        val home = open("/module_stackroom/index")
        val banner = home.view<BGABanner>("bannerHome")
        val categories = home.view<RecyclerView>("listView")
        val recommend = home.view<RecyclerView>("recommendList")
        // The three sections load separately, so the test waits until all of them have data.
        waitFor("home data") { banner.itemCount > 0 && categories.items().isNotEmpty() && recommend.items().isNotEmpty() }
        // Only banner views that contain the background image view are counted, and three are
        // expected.
        assertEquals(3, banner.views.count { it.findViewById<View?>(R.id.ivBannerBg) != null })
        assertEquals(listOf("排行榜", "有声小说", "相声评书", "儿童故事"),
            categories.items().map { (it as com.zm.module.walk.data.ClassifyEntity).category_name })

        // Idling lays out the recommend list, so the row at position 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle()
        val row = recommend.findViewHolderForAdapterPosition(0)!!.itemView
        val albums = row.view<RecyclerView>("rvItemHome")
        val first = titles(albums)
        assertEquals(3, first.size)
        // Each press of the change button replaces the row's three albums. The second set shares
        // no title with the first, and a third press returns to the first set, so with this data
        // the row cycles through two sets.
        row.view<View>("tvItemHomeChange").performClick()
        val second = titles(albums)
        assertEquals(3, second.size)
        assertTrue(second.none { it in first })
        row.view<View>("tvItemHomeChange").performClick()
        assertEquals(first, titles(albums))
    }

    @Test
    fun aCategoryShowsItsTagsAndPagesItsAlbums() {
        // The category page is opened with category id 2.
        open("/module_stackroom/classify", mapOf("categoryId" to 2L))
        // The page hosts one `TypeDetailFragment` per tab, and the resumed one is the tab on
        // screen.
        waitFor("the category tab") { activity.navigator.currentFragment()!!.childFragmentManager.fragments.any { it is TypeDetailFragment && it.isResumed } }
        val tab: Fragment = activity.navigator.currentFragment()!!.childFragmentManager.fragments.first { it is TypeDetailFragment && it.isResumed }
        val page = tab.requireView()
        val tags = page.view<RecyclerView>("rvMeun")
        val albums = page.view<RecyclerView>("rvClassify")
        waitFor("tags and albums") { tags.items().isNotEmpty() && albums.items().isNotEmpty() }
        // Tag items are plain strings.
        assertEquals(listOf("传统", "新编"), tags.items())
        assertEquals(20, albums.items().size)
        // The first page holds only albums of the first tag within category 2.
        assertTrue(albums.items().all { (it as ClassifyAlbumsEntity).album_tags == "传统" && it.category_id == 2L })

        // `autoLoadMore` triggers the same load as a pull-up, and the second page adds 5 albums to
        // the first 20.
        page.view<SmartRefreshLayout>("refreshLayout").autoLoadMore()
        waitFor("the second page") { albums.items().size > 20 }
        assertEquals(25, albums.items().size)
    }

    @Test
    fun theFirstCategoryTabShowsItsTagsAndAlbumsAfterASwipeToTheThirdAndBack() {
        val pager = open("/module_stackroom/classify", mapOf("categoryId" to 1L)).view<ViewPager>("vpClassify")
        // The tab on screen is the resumed `TypeDetailFragment` that still has a view; it is null
        // while the pager changes tabs.
        fun shown(): View? = activity.navigator.currentFragment()!!.childFragmentManager.fragments
            .firstOrNull { it is TypeDetailFragment && it.isResumed && it.view != null }?.view
        // A missing adapter counts as an empty list, so the checks can run before the tab has
        // bound its data.
        fun RecyclerView.loaded() = (adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty()
        waitFor("the first tab") { shown()?.view<RecyclerView>("rvClassify")?.loaded()?.isNotEmpty() == true }
        // Setting `currentItem` changes tabs as a swipe would. The third tab is recognized by its
        // own two tags.
        pager.currentItem = 2
        waitFor("the third tab") { shown()?.view<RecyclerView>("rvMeun")?.loaded() == listOf("童话", "科普") }
        pager.currentItem = 0
        waitFor("the first tab again") { shown()?.view<RecyclerView>("rvClassify")?.loaded()?.isNotEmpty() == true }
        // After returning, the first tab shows its own tags again and albums of its first tag
        // only.
        assertEquals(listOf("玄幻", "都市", "悬疑"), shown()!!.view<RecyclerView>("rvMeun").loaded())
        assertTrue(shown()!!.view<RecyclerView>("rvClassify").loaded().all { (it as ClassifyAlbumsEntity).album_tags == "玄幻" })
    }

    @Test
    fun aSearchListsMatchesAndIsKeptInHistoryUntilCleared() {
        val search = open("/module_stackroom/search")
        // The query is typed in, and the go button starts the search.
        search.view<EditText>("etSearch").setText("儿童故事 第1")
        search.view<View>("tvSearchGo").performClick()
        val results = search.view<RecyclerView>("rvSearch")
        val history = search.view<RecyclerView>("rvHistory")
        waitFor("results and history") { results.items().isNotEmpty() && history.items().isNotEmpty() }
        assertTrue(titles(results).all { it.startsWith("儿童故事 第1") })
        assertEquals(11, results.items().size) // 第1部, 第10部 … 第19部
        // History stores the query text exactly as it was typed.
        assertEquals(listOf("儿童故事 第1"), history.items())

        search.view<View>("tvClear").performClick()
        // The clear button empties the history list, which may happen asynchronously, hence the
        // wait.
        waitFor("the history to empty") { history.items().isEmpty() }
    }

    @Test
    fun ranksSwitchByType() {
        // This path opens the rank screen, whose left list holds rank types and whose right list
        // holds their content.
        val ranks = open("/module_walk/index")
        val types = ranks.view<RecyclerView>("rvRankType")
        val content = ranks.view<RecyclerView>("rvRankContent")
        waitFor("the first rank") { content.items().isNotEmpty() }
        // Only rows with `itemType` 1 are albums; other rows are dropped before comparing.
        fun albums() = content.items().map { it as RankContentData }.filter { it.itemType == 1 }
        val all = albums()
        assertEquals(listOf("总榜", "小说榜"), types.items().map { (it as com.zm.module.walk.data.ListBean).level2_rank_title })
        // The first rank holds at least one album whose title does not start with the novel
        // prefix.
        assertTrue(all.any { !it.album_title.startsWith("有声小说") })

        shadowOf(Looper.getMainLooper()).idle()
        // The test idles first so the type list is laid out, then clicks the `content` view inside
        // the second type row.
        types.findViewHolderForAdapterPosition(1)!!.itemView.view<View>("content").performClick()
        // The content counts as switched once the album ids differ from the first rank's.
        waitFor("the novel rank") { albums().map { it.id } != all.map { it.id } }
        assertTrue(albums().isNotEmpty() && albums().all { it.album_title.startsWith("有声小说") })
        assertNotEquals(all, albums())
    }

    @Test
    fun aRecommendRowWithNoAlbumsBindsEmpty() {
        // `MainAdapter` is bound directly to a list in the activity, with one recommend row that
        // has no albums.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = MainAdapter().apply { setList(listOf(RecommendEntity("精选推荐", 3, emptyList()))) }
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Pressing change on an empty row must not fail, and the row's album list stays at zero
        // items.
        row.view<View>("tvItemHomeChange").performClick()
        assertEquals(0, row.view<RecyclerView>("rvItemHome").adapter!!.itemCount)
    }
}
