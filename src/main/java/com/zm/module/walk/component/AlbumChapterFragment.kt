/*
 * Shows an album's chapters in pages of 50 and plays the one the user taps, or first asks for an
 * ad or VIP unlock if it is locked. The loaded pages form a window from firstPage to currentPage.
 * Pulling up extends it forward, pulling down extends it backward, and the chooser dialog resets
 * it to a single page. Each request sets loadMode before calling AlbumViewModel.loadChapters. The
 * one observer of chapterLiveData then replaces, appends or prepends the result in ChapterAdapter.
 * Counters kept in prefs ("ad_show_count", "boll_time", "boll_count") decide whether a locked tap
 * shows VipDialog or goes straight to the rewarded ad.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AppUtils
import app.util.Logger
import com.lzx.starrysky.SongInfo
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.base.adapter.MyCustomDecoration
import com.zm.base.ext.hide
import com.zm.base.ext.show
import com.zm.datareport.BDReportHelper
import com.zm.lib_ad.AdManager
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.ChapterAdapter
import com.zm.module.walk.dialog.ChooseChapterDialog
import com.zm.module.walk.dialog.VipDialog
import com.zm.module.walk.ui.album.AlbumViewModel
import configs.Constants
import configs.prefs
import app.locator.UserDatabaseHolder
import entity.AlbumDetailInfo
import entity.ChapterListData
import event.bus.ChapterRefreshEvent
import helpers.QmctDbWorkHelper
import kotlinx.android.synthetic.main.fragment_article_chapter_layout.*
import config.UrlConfig
import livedata.XmlyConfigLiveData
import lib.common.base.utils.DensityUtils
import utils.CommonUnitUtils

class AlbumChapterFragment : BaseFragment() {

    companion object Factory {
        /**
         * The album is stored under "msg1", the key onFragmentFirstVisible reads back; without it
         * no chapters load and nothing plays.
         */
        fun newInstance(albumInfo: AlbumDetailInfo): Fragment {
            return AlbumChapterFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("msg1", albumInfo)
                }
            }
        }
    }

    /**
     * Read from arguments in onFragmentFirstVisible. While it is null, load requests use album id
     * 0 and playChapter does nothing.
     */
    private var albumInfo: AlbumDetailInfo? = null
    /**
     * Chapter total from the last non-empty response, handed to the chooser dialog.
     */
    private var totalCount = 0
    // 0: 替换列表, 1: 追加到末尾, 2: 插入到开头
    private var loadMode = 0
    /**
     * Set true by the chooser when it jumps past page 1. The observer only turns it off, once
     * firstPage is back at 1.
     */
    private var hasPrevious = false
    /**
     * Set only while null, so it keeps the first chapter of the first replacing response even
     * after later page jumps. Play All falls back to it when there is no play record.
     */
    private var firstChapter: ChapterListData? = null
    /**
     * Kept as a field so onVisible can show its dialog window again.
     */
    var vipDialog: VipDialog?=null
    private val chapterAdapter: ChapterAdapter by lazy {
        ChapterAdapter()
    }

    /**
     * A response of exactly this many items leaves load-more enabled; a shorter one marks the last
     * page.
     */
    private val pageSize = 50

    /**
     * Last page loaded, the bottom end of the window.
     */
    private var currentPage = 1
    // The first page shown; pulling down loads the page before it.
    private var firstPage = 1


    // 看一次广告解锁的章节数
    private var unlockCount = 5

    private val viewModel: AlbumViewModel by lazy {
        ViewModelProvider(this).get(AlbumViewModel::class.java)
    }

    /**
     * Called once from onFragmentFirstVisible, after the adapter is attached to the list.
     */
    private fun observeData() {

        // Redraws every row so unlock flags changed elsewhere show up.
        ChapterRefreshEvent.observe(this, Observer {
            chapterAdapter.notifyDataSetChanged()
        })

        // Both pull spinners are stopped first, whatever the response holds.
        viewModel.chapterLiveData().observe(this, Observer { chapterResultData ->
            refreshView.finishRefresh()
            refreshView.finishLoadMore()
            // A null or empty page is not shown, so the page its pull asked for is asked again next time.
            if (chapterResultData == null || chapterResultData.data.isNullOrEmpty()) when (loadMode) { 1 -> currentPage--; 2 -> firstPage++ }
            // Example: after a jump to page 3 and two pull-downs, firstPage is 1, so hasPrevious
            // becomes false and pull-down is disabled.
            hasPrevious = if (hasPrevious) firstPage > 1
            else hasPrevious
            refreshView.setEnableRefresh(hasPrevious)

            // On a null or empty page, loadMode is reset, so the next response replaces the
            // list.
            if (chapterResultData == null || chapterResultData.data.isNullOrEmpty()) {
                loadMode = 0
            } else {
                // Every non-empty page overwrites these, so unlockCount loses its default of 5
                // once the server sends free.
                totalCount = chapterResultData.count
                unlockCount = chapterResultData.free
                // 兼容本地标记
                val freeChapters = QmctDbWorkHelper.getUnlockedChapters().associate { it.id to it.is_advertising }
                chapterResultData.data.forEach {
                    if (freeChapters[it.id] == 1) {
                        it.is_advertising = 1
                    }
                }

                // Example: 50 items keep load-more on; 23 items turn it off.
                refreshView.setEnableLoadMore(chapterResultData.data.size == pageSize)
                when (loadMode) {
                    0 -> {
                        if (firstChapter == null) {
                            firstChapter = chapterResultData.data[0]
                        }
                        chapterAdapter.setList(chapterResultData.data)
                    }
                    1 -> {
                        chapterAdapter.addData(chapterResultData.data)
                    }
                    2 -> {
                        // The previous page goes above the current rows, so the list stays in page
                        // order.
                        chapterAdapter.addData(0, chapterResultData.data)
                    }
                }
            }
        })
    }

    /**
     * position is the adapter position of the tapped chapter. Up to unlockCount chapters from it
     * are unlocked, clipped at the list end. With position 48, unlockCount = 5 and 50 items, only
     * 48 and 49 unlock.
     */
    private fun showUnlockAd(position: Int) {
        // Requests the "in_unlock_video" ad on rootview; AlbumDetailAdCallback receives the ad
        // view result.
        AdManager.requestAdWithViewCallback(
            this,
            "in_unlock_video",
            rootview,
            object : AdManager.AdCallback() {
                // Each chapter is unlocked in memory and saved through saveUnlockedChapter, so the
                // database merge in observeData marks it again on later loads.
                override fun onAdClick() {
                    super.onAdClick()

                    // 更新章节解锁状态

                    chapterAdapter?.let {
                        val data = it.data
                        data?.let {
                            var i = position
                            while (i < position + unlockCount && i < it.size) {
                                val item = it[i]
                                item.is_advertising = 1
                                viewModel.saveUnlockedChapter(item)
                                i++
                            }

                            chapterAdapter.notifyDataSetChanged()
                        }
                    }

                    BDReportHelper.reportAlbumDetailPage("js_c", "0")
                }

                override fun onAdClose() {
                    super.onAdClose()
                    // The tap handler compares this count of closed ads with unlock_free.server to
                    // decide whether VipDialog may appear.
                    Kue.instance().prefs().edit{
                        putInt("ad_show_count", Kue.instance().prefs().getInt("ad_show_count" ,0)+1)
                    }

                }


            }, AlbumDetailAdCallback()
        )
    }

    /**
     * Runs on each XmlyConfigLiveData emission. A switch value of 1 shows the title with formatted
     * text; any other value hides it.
     */
    private fun updateTopTitle() {
        if(XmlyConfigLiveData.getTitleSwitch() == 1){
            tv_top_title.show()
            tv_top_title.text = AppUtils.formatText(XmlyConfigLiveData.getTitleText())
        } else {
            tv_top_title.hide()
        }

    }

    private fun initListener() {
        tvPlayAll.setOnClickListener {
            // Resumes from the album's stored play record, including its progress and index.
            // Without a record it plays firstChapter, and does nothing before the first page has
            // loaded.
            val record = QmctDbWorkHelper.getPlayRecord(albumInfo?.id ?: 0L)
            if (null != record) {
                val songInfo =
                    SongInfo().apply {
                        songId = record.track_id.toString()
                        songCover = record.cover_url
                        songName = record.track_title
                        artist = record.album_title
                        artistId = record.album_id
                        currentIndex = record.position
                        isFree = record.isfree
                        xmlySongId = record.source_track_id
                        xmlyArtistId = record.source_album_id
                        progress = record.play_time
                        categoryId = record.category_id
                        freeChapter = 4
                    }

                CommonUnitUtils.playSong(songInfo)
            } else {
                firstChapter?.let {
                    playChapter(it)
                }
            }
        }

        tvChapterSelecter.setOnClickListener {
            albumInfo?.let { album ->
                ChooseChapterDialog()
                    .setCallBack {
                    Logger.log( "============当前选择的是第几个item  ====" + it)

                    // A jump collapses the window to the chosen page, and loadMode 0 makes its
                    // response replace the list.
                    currentPage = it
                    firstPage = it

                    hasPrevious = currentPage != 1
                    loadMode = 0
                    refreshView.setEnableRefresh(hasPrevious)
                    // 请求选中页的章节
                    viewModel.loadChapters(album.id, currentPage)
                }
                    .setCurrentPage(currentPage)
                    .setTotalCount(totalCount)
                    .show(childFragmentManager, "chapter_select")
            }
        }


        refreshView.setOnRefreshListener {
            // firstPage is lowered before the request. Example: with pages 3 to 4 loaded, a pull
            // asks for page 2 and inserts it on top. At page 1 the pull only stops the spinner.
            if (firstPage > 1) {
                firstPage--
                loadMode = 2
                viewModel.loadChapters(albumInfo?.id ?: 0L, firstPage)
            } else {
                refreshView.finishRefresh()
                refreshView.setEnableRefresh(false)
            }
        }

        refreshView.setOnLoadMoreListener {
            // currentPage moves before the response arrives (and back if none comes). The response
            // is appended because loadMode is 1.
            currentPage++
            loadMode = 1
            viewModel.loadChapters(albumInfo?.id ?: 0L, currentPage)
        }

    }


    private fun initRecyclerView() {
        rvChapter?.apply {
            adapter = chapterAdapter

            // Locked chapters need an unlock unless skipAdUnlock is on or the online user's member
            // value is 2. Every other chapter plays at once.
            chapterAdapter.clickItemCallBack = { chapter, position ->
                // 判断是付费章节
                if (!Constants.skipAdUnlock() && UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()?.member != 2  &&
                    chapter.is_advertising == 0) {

                    // Until ad_show_count reaches unlock_free.server, a locked tap goes straight
                    // to the ad. A missing config or a missing unlock_free also leads there.
                    val adShowCount = Kue.instance().prefs().getInt("ad_show_count" ,0)
                    val config = QmctDbWorkHelper.getQmctConfig()
                    if(config != null){
                        val unlockFree = config.unlock_free
                        if(unlockFree != null){
                            //服务端控制
                            if(unlockFree.server <= adShowCount){
                                // boll_time defaults to now, so the elapsed time starts near 0.
                                // Example: with unlock_time 10 the limit is 600000 ms, and the
                                // dialog also needs boll_count below unlock_ball.
                                if(System.currentTimeMillis()- (Kue.instance().prefs().getLong("boll_time" ,System.currentTimeMillis())) < unlockFree.unlock_time*60*1000L
                                    && unlockFree.unlock_ball > (Kue.instance().prefs().getInt("boll_count", 0))){
                                    //能弹
                                    val fm = this@AlbumChapterFragment.fragmentManager
                                    fm?.let {
                                        vipDialog = VipDialog.newInstance().apply {
                                            setComeFrom(6)
                                            setTitleRes(R.string.no_ad)
                                            setContentRes(R.string.no_ad_hint)
                                            setPositiveText(R.string.renew_rightnow)
                                            setNegativeText(R.string.see_continue)
                                            // Accepting opens the VIP page with comefrom 6;
                                            // declining falls back to the ad unlock for the same
                                            // position.
                                            setOnPositiveClick {
                                                this@AlbumChapterFragment.navigator.navigate("/module_walk/vip",
                                                    mapOf("__url__" to UrlConfig.getVipUrl(),"comefrom" to 6))
                                            }
                                            setOnNegativeClick {
                                                showUnlockAd(position)
                                            }
                                        }
                                        // Each show stamps boll_time with the current time and
                                        // raises boll_count by one, so the unlock_ball limit is
                                        // eventually reached.
                                        vipDialog?.show(it,"VipDialog")
                                        Kue.instance().prefs().edit{
                                            putLong("boll_time" ,System.currentTimeMillis())
                                        }
                                        Kue.instance().prefs().edit{
                                            putInt("boll_count", Kue.instance().prefs().getInt("boll_count" ,0)+1)
                                        }
                                    }
                                }else{
                                    showUnlockAd(position)
                                }
                            }else{

                                showUnlockAd(position)
                            }
                        } else showUnlockAd(position)
                    } else showUnlockAd(position)
                } else {
                    playChapter(chapter)
                }
            }

            // Row divider in light gray, inset 15 dp on the left and 1 dp on the right.
            val itemDecoration = MyCustomDecoration().apply {
                setColor(ContextCompat.getColor(context, R.color.gray_FFE8E8E8))
                    .setLeft(DensityUtils.dpToPx(context, 15F))
                    .setRight(DensityUtils.dpToPx(context, 1F))
            }
            addItemDecoration(itemDecoration)
        }
    }





    /**
     * Merges the chapter's track fields with the album's cover, title and ids. A category_id of 0
     * becomes an empty string.
     */
    private fun playChapter(chapterData: ChapterListData) {
        albumInfo?.let {
            val songInfo =
                SongInfo().apply {
                    songId = chapterData.id.toString()
                    songCover = it.cover_url
                    songName = chapterData.track_title
                    artist = it.album_title
                    artistId = it.id
                    currentIndex = chapterData.position
                    isFree = chapterData.is_advertising
                    xmlySongId = chapterData.source_track_id
                    xmlyArtistId = it.source_album_id
                    categoryId = if (it.category_id == 0) "" else it.category_id.toString()
                    freeChapter = 4
                }

            CommonUnitUtils.playSong(songInfo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_chapter_layout, container, false)
    }

    /**
     * albumInfo must be read first, because the listeners and the first request use it. The first
     * request loads page 1 with loadMode still 0, which also sets firstChapter.
     */
    override fun onFragmentFirstVisible() {
        albumInfo = arguments?.getParcelable("msg1")

        initRecyclerView()
        observeData()
        initListener()
        albumInfo?.let {
            viewModel.loadChapters(it.id, 1)

            // The button label depends on whether this album has a play record, matching what
            // tvPlayAll will do.
            if (QmctDbWorkHelper.getPlayRecord(it.id) != null) {
                tvPlayAll.text = "继续播放"
            } else {
                tvPlayAll.text = "全部播放"
            }
        }

        // Opens a fixed external page with a toolbar through the task module route.
        tv_top_title.setOnClickListener {
            if(AppUtils.isEmpty("https://pages.ximalaya.com/mkt/act/b7dbe5ebc596174f?utm_source=shngtaizm")){
                Logger.d("XmlyConfig","url为空https://pages.ximalaya.com/mkt/act/b7dbe5ebc596174f?utm_source=shngtaizm")
            }else{
                Logger.d("XmlyConfig","正在点击跳转urlhttps://pages.ximalaya.com/mkt/act/b7dbe5ebc596174f?utm_source=shngtaizm")
                //跳转外链
                navigator.navigate("/module_task/page",
                    mapOf("url" to "https://pages.ximalaya.com/mkt/act/b7dbe5ebc596174f?utm_source=shngtaizm","show_toolbar" to true))
            }
        }

        XmlyConfigLiveData.observe(this, Observer {
            Logger.d("XmlyConfig","AlbumChapterFragment--liveData接收到数据")
            updateTopTitle()
        })

    }

    override fun onResume() {
        super.onResume()
        // Redraws rows when returning so that unlock changes made while away are shown.
        chapterAdapter.notifyDataSetChanged()
    }


    override fun onVisible() {
        super.onVisible()
        Logger.tag("Tag270").log("chapter onVisible")
        // The VipDialog may still be attached when the fragment becomes visible again, and its
        // window is shown once more.
        if(vipDialog?.isAdded == true){
            vipDialog?.dialog?.show()
            Logger.tag("Tag270").log("chapter onVisible isAdded")
        }
    }
}
