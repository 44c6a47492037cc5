/*
 * Builds a home screen from WalkViewModel LiveData: a banner carousel, a category grid, a local
 * play-history row and a recommendation list. fetchData starts the loads, and the observers
 * registered in observeViewModel fill each view as its data arrives. Banner pages live in two
 * parallel lists, bannerViews and bannerEntities. loadBannerAd may splice an ad slot into both at
 * pendingAdIndex, and deleteAd takes it out again when the ad reports a click, show or error.
 * Recommendation rows of type AdRecommendEntity each get an ad request, and AdLoadCallback with
 * AdHierarchyListener move the rendered view onto the entity and rebind that row. Task data sets a
 * newcomer flag in preferences, broadcasts it on the "NEWCOMER" bus key and may queue a dialog.
 */
package com.zm.module.walk.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.edit
import androidx.core.view.get
import androidx.lifecycle.Observer
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzx.starrysky.SongInfo
import com.zm.base.Kue
import com.zm.base.base.BaseHomeFragment
import com.zm.base.ext.gone
import com.zm.base.ext.loadImage
import com.zm.base.ext.visible
import com.zm.base.util.DialogPool
import com.zm.datareport.BDReportHelper
import com.zm.lib_ad.AdManager
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.MainAdapter
import com.zm.module.walk.component.adapter.RecordHomeAdapter
import com.zm.module.walk.component.adapter.TypeAdapter
import com.zm.module.walk.data.AdRecommendEntity
import com.zm.module.walk.data.BaseRecommendEntity
import com.zm.module.walk.data.BannerEntity
import com.zm.module.walk.data.ClassifyEntity
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.databinding.FragmentStackroomBinding
import com.zm.module.walk.operate.OperateManager
import com.zm.module.walk.viewmodel.WalkViewModel
import com.zm.module.walk.worker.SysNotifyWorkerManager
import component.NewUserDialog
import configs.Constants
import configs.kuePrefs
import support.common.ad.AdViewManager
import lib.common.base.utils.dp
import core.common.base.router.RouteNavigator
import app.util.AdLayoutHelper
import app.util.DialogPoolHolder
import app.util.Logger
import common.app.module.walk.operate.listener.OperateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.Router
import service.OnBottomNavigationSelected
import state.LoginStateStore
import utils.CommonUnitUtils

@Route(path = "/module_stackroom/index")
class StackRoomFragment : BaseHomeFragment<WalkViewModel, FragmentStackroomBinding>() {

    /**
     * Index i of bannerViews renders bannerEntities[i], so every insert or remove must touch both
     * lists at the same index or pages and items fall out of step.
     */
    private val bannerViews: MutableList<View> = mutableListOf()
    private var bannerEntities: MutableList<BannerEntity> = mutableListOf()
    private val adInsertIndex = 2 //广告插入位置
    /**
     * Position of the ad slot in both banner lists, or -1 when there is none; deleteAd reads it to
     * remove exactly that slot, and only once.
     */
    private var pendingAdIndex = -1
    /**
     * One shared ad container that fillBannerItem moves into whichever ad page it binds, because a
     * view can have only one parent at a time.
     */
    private val adViewLayout: FrameLayout by lazy {
        FrameLayout(requireContext())
    }
    private val classifyAdapter: TypeAdapter by lazy {
        TypeAdapter()
    }
    private val recordHomeAdapter: RecordHomeAdapter by lazy {
        RecordHomeAdapter()
    }
    private val homeMainAdapter: MainAdapter by lazy {
        MainAdapter()
    }
    /**
     * Decides the newcomer dialog's statusText ("motion" or "notice") and its enabled flag when
     * handleTasks queues it.
     */
    private var entrance = true

    /**
     * Runs on every login-state change and ignores the delivered value; it only refreshes the
     * activity bubble, and not in youth mode.
     */
    object NewcomerObserver : Observer<Boolean?> {
        override fun onChanged(newUser: Boolean?) {
            if (!Constants.isYouth()) {
                OperateManager.setActivityBubble()
            }
        }
    }

    /**
     * A single dialog instance is reused; handleTasks dismisses it if it is still added before
     * queuing it again.
     */
    private val newUserDialog: NewUserDialog = NewUserDialog.newInstance()

    private fun setEntrance(entrance: Boolean) {
        this.entrance = entrance
        // Reloading tasks makes handleTasks run again and pick up the new entrance value.
        vm.loadTasks()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stackroom
    }

    override fun observeViewModel() {
        vm.run {
            // Rebuilds both banner lists from scratch, with one plain page view per entity, then
            // always calls loadBannerAd, which either inserts an ad slot or just refreshes. A null
            // list leaves the previous lists as they were before loadBannerAd runs.
            banner.observe(this@StackRoomFragment, object : Observer<ArrayList<BannerEntity>?> {
                override fun onChanged(t: ArrayList<BannerEntity>?) {
                    requireB().refreshLayout.finishRefresh()
                    t?.let {
                        bannerViews.clear()
                        bannerEntities.clear()
                        bannerEntities.addAll(it)
                        bannerEntities.forEach {
                            bannerViews.add(createBannerView())
                        }
                    }
                    loadBannerAd()
                }
            })
            // Inserts a fixed entry with id 0 at the front of the delivered list before the
            // adapter gets it; the click listener in initRecyclerViews treats id 0 as a switch to
            // the walk tab.
            classify.observe(this@StackRoomFragment, object : Observer<ArrayList<ClassifyEntity>?> {
                override fun onChanged(t: ArrayList<ClassifyEntity>?) {
                    requireB().refreshLayout.finishRefresh()
                    t?.let {
                        BDReportHelper.reportStackRoomEvent("so_s")
                        it.add(
                            0,
                            ClassifyEntity(getString(R.string.skin_code_10001_text), "排行榜图", 0)
                        )
                        classifyAdapter.setList(it)
                    }
                }
            })
            localRecords.observe(this@StackRoomFragment, Observer {
                // The history group is shown only for a non-empty list; on null or empty the
                // adapter keeps its old rows and is just hidden.
                if (it != null && it.size > 0) {
                    recordHomeAdapter.setList(it)
                    visible(requireB().groupHistory)
                } else {
                    gone(requireB().groupHistory)
                }
            })
            recommend.observe(this@StackRoomFragment, InsertAdObserver(this@StackRoomFragment))

            tasks.observe(this@StackRoomFragment, Observer {
                handleTasks(it)
            })

            LoginStateStore.observe(this@StackRoomFragment, NewcomerObserver)
            // Answers the uploadRecord call started by the classify-change button: hides its
            // loading dialog and opens the record page whatever value arrives.
            uploadStatus.observe(this@StackRoomFragment, Observer {
                loadingDialogManager?.dismiss()
                navigator.navigate("/module_walk/record")
            })
        }
        LiveEventBus.get("play_record_change", Boolean::class.java)
            .observe(this, Observer {
                if (it) {
                    vm.loadLocalRecords()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun handleTasks(tasks: List<TaskEntity?>?) {
        if (Constants.isYouth()) {
            return
        }
        val newcomerTasks = tasks?.filterNotNull()?.filter {
            it.task_id == 16
        }
        if (newcomerTasks?.size ?: 0 > 0) {
            newcomerTasks?.get(0)?.let { entity ->
                when (entity.receive_coin_status) {
                    0 -> {
                        //领取
                        Kue.getContext().kuePrefs().edit { putBoolean("NEWCOMER", true) }
                        // Runs on the main thread because it broadcasts and touches the dialog.
                        // The two broadcasts, one second apart, finish before the dialog is
                        // queued, so queuing happens about two seconds later.
                        GlobalScope.launch(Dispatchers.Main) {
                            repeat(2) {
                                //发通知变更菜单
                                LiveEventBus
                                    .get("NEWCOMER", Boolean::class.java)
                                    .broadcast(true)
                                delay(1000)
                            }
                            if (newUserDialog.isAdded) newUserDialog.dismissAllowingStateLoss()
                            newUserDialog.apply {
                                // A null coin gives an empty moneyText, and then the stored coin
                                // value is left unchanged.
                                moneyText = entity.coin?.toString() ?: ""
                                if (moneyText.isNotEmpty()) {
                                    Kue.getContext().kuePrefs().edit { putString("NEWCOMER_COIN", moneyText) }
                                }
                                // The dialog is queued only while the fragment still has a
                                // fragment manager, under the tag "newcomer" with priority 1 in
                                // the "main" pool.
                                this@StackRoomFragment.fragmentManager?.let {
                                    statusText = if (entrance) "motion" else "notice"
                                    enabled = entrance
                                    DialogPoolHolder.get("main").addPriorityDialog(
                                        DialogPool.PriorityDialog(
                                            this,
                                            "newcomer",
                                            it,
                                            1
                                        )
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        // Any status other than 0 stores false and broadcasts false once, without
                        // showing the dialog.
                        OperateManager.setActivityBubble()
                        Kue.getContext().kuePrefs().edit { putBoolean("NEWCOMER", false) }
                        GlobalScope.launch(Dispatchers.Main) {
                            LiveEventBus
                                .get("NEWCOMER", Boolean::class.java)
                                .broadcast(false)
                        }
                    }
                }
            }
        } else {
            OperateManager.setActivityBubble()
        }
    }

    /**
     * Refreshes the bubble only when NEWCOMER is stored as false and youth mode is off. A missing
     * key reads as true, so nothing happens until handleTasks has written false.
     */
    private object QidChangeObserver : Observer<Boolean?> {
        override fun onChanged(b: Boolean?) {
            Logger.tag("qidChanged").print("WalkFragment getNewActivities，getActivityBubbleLiveData")
            if (!Kue.getContext().kuePrefs().getBoolean(
                    "NEWCOMER",
                    true
                ) && !Constants.isYouth()
            ) {
                OperateManager.setActivityBubble()
            }
        }
    }

    /**
     * Each load publishes to its own LiveData. Pull-to-refresh calls this again, and the banner,
     * classify and recommend observers each call finishRefresh when their data lands.
     */
    override fun fetchData() {
        vm.loadBanner()
        vm.loadClassify()
        vm.loadLocalRecords()
        vm.loadMergeRecommend()
    }

    override fun initView() {
        // Starts the notification worker each time the view is built.
        context?.let { SysNotifyWorkerManager(it).start() }
        initRecyclerViews()
        initBanner()
        requireB().run {
            refreshLayout.setOnRefreshListener {
                fetchData()
            }
        }

        if (!Constants.isYouth()) {
            // Skipped in youth mode, like the other youth checks in this class.
            OperateManager.operate(this, OperateListener(this))
        }
        // Sticky observation hands over the last posted value as soon as the fragment subscribes,
        // so events posted before this view existed still take effect.
        LiveEventBus.get("key_myapplication_qid_change_only_walkfragment", Boolean::class.java)
            .observeSticky(this, QidChangeObserver)
        // Sticky delivery means an earlier "update_newcomer" event also sets entrance and reloads
        // tasks as soon as the view is built.
        LiveEventBus.get("update_newcomer", Boolean::class.java)
            .observeSticky(this, Observer {
                setEntrance(true)
            })
    }

    override fun bindListeners() {
        requireB().run {
            tvClassifyChange.setOnClickListener {
                // The uploadStatus observer dismisses this dialog when the upload result comes
                // back.
                loadingDialogManager?.show()
                vm.uploadRecord(true)
            }
            tvSearch.setOnClickListener {
                navigator.navigate("/module_stackroom/search")
            }
            ivSearch.setOnClickListener {
                navigator.navigate("/module_stackroom/search")
            }
        }
    }

    private fun initRecyclerViews() {
        requireB().run {
            listView.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                adapter = classifyAdapter
            }

            // Reports the clicked id first. Id 0, the entry the classify observer inserts, selects
            // the walk tab through the main service and does nothing if that service is missing.
            // Any other id opens the classify page with categoryId.
            classifyAdapter.setOnItemClickListener { _, _, position ->
                BDReportHelper.reportStackRoomEvent(
                    "li_c",
                    classifyAdapter.data[position].id.toString()
                )
                if (classifyAdapter.data[position].id == 0L) {
                    val service =
                        RouteNavigator.getService("/main/service") as? OnBottomNavigationSelected
                    service?.select("/module_walk/index")
                } else {
                    navigator.navigate(
                        "/module_stackroom/classify",
                        mapOf(
                            "categoryId" to classifyAdapter.data[position].id
                        )
                    )
                }
            }

            rvHistory.apply {
                adapter = recordHomeAdapter
            }

            // Copies the history entry into a SongInfo so playback resumes at play_time. The
            // report is sent only when category_id is non-null.
            recordHomeAdapter.setOnItemClickListener { adapter, view, position ->
                val entity = recordHomeAdapter.getItem(position)
                entity.category_id?.let {
                    BDReportHelper.reportStackRoomEvent(
                        "as_c",
                        it,
                        entity.album_id.toString()
                    )
                }
                val songInfo = SongInfo()
                songInfo.songId = entity.track_id.toString()
                songInfo.songCover = entity.cover_url
                songInfo.songName = entity.track_title
                songInfo.artist = entity.album_title
                songInfo.artistId = entity.album_id
                songInfo.currentIndex = entity.position
                songInfo.isFree = entity.isfree
                songInfo.progress = entity.play_time
                songInfo.xmlySongId = entity.source_track_id
                songInfo.xmlyArtistId = entity.source_album_id
                songInfo.categoryId = entity.category_id
                songInfo.freeChapter = 4
                CommonUnitUtils.playSong(
                    songInfo
                )
            }

            recommendList.apply {
                adapter = homeMainAdapter
            }
        }
    }

    /**
     * Inflated without a parent, so the banner widget supplies the layout params.
     */
    private fun createBannerView(): View {
        return View.inflate(activity, R.layout.item_banner, null)
    }

    private fun createBannerAdView(): View {
        return View.inflate(activity, R.layout.item_banner_ad, null)
    }

    private fun initBanner() {
        requireB().run {
            AdLayoutHelper.addRadiusProxy(bannerHome, 6.dp())
            bannerHome.setAdapter(object : BGABanner.Adapter<View, Any> {
                // A BannerEntity with album_id 0 is drawn as the ad page, and any other value as
                // an image page. The shared adViewLayout is first detached from its previous
                // parent, because adding a view that already has a parent throws.
                override fun fillBannerItem(banner: BGABanner?, view: View, item: Any?, position: Int) {
                    val entity = item as BannerEntity
                    if (entity.album_id == 0L) {
                        val flBannerAd = view.findViewById<FrameLayout>(R.id.flBannerAd)
                        flBannerAd.removeAllViews()
                        var adParentView = adViewLayout.parent as? ViewGroup
                        adParentView?.removeView(adViewLayout)
                        flBannerAd.addView(adViewLayout)
                    } else {
                        val ivBannerBg = view.findViewById<ImageView>(R.id.ivBannerBg)
                        ivBannerBg.loadImage(
                            entity.img_url
                        )
                        // Each image page gets its own listener that holds the item, so a click
                        // opens that page's album.
                        ivBannerBg.setOnClickListener(BannerClickListener(item))
                    }
                }
            })
        }

    }

    internal class BannerClickListener(private val item: Any?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passes -2 as it stands together with the banner's album_id.
            Router.openAlbum(-2, (item as BannerEntity).album_id)
        }
    }

    /**
     * Hides the banner when the lists are empty and auto-plays only with two or more pages. For
     * example, one banner plus an ad slot gives two pages, so it auto-plays.
     */
    private fun refreshBanner() {
        requireB().run {
            if (bannerViews.size > 0) {
                visible(bannerHome)
                bannerHome.setAutoPlayAble(bannerViews.size > 1)
                bannerHome.setData(bannerViews, bannerEntities, null)
                bannerHome.removePlaceholder()
                Logger.d("BannerTag", "bannerList=$bannerEntities")
                BDReportHelper.reportStackRoomEvent("ba_s")
            } else {
                gone(bannerHome)
            }
        }

    }

    /**
     * Adds the ad slot only when youth mode is off and the "in_banner_dialog" config and scripts
     * are present. Otherwise it clears pendingAdIndex and just refreshes.
     */
    private fun loadBannerAd() {
        if (!Constants.isYouth() && AdManager.hasConfig("in_banner_dialog") && AdManager.hasValidScripts(
                "in_banner_dialog"
            )
        ) {
            // Clamps the slot to the list end. 5 pages put the ad at index 2; 1 page puts it at
            // index 1, the end; 0 pages put it at index 0, so the ad is the only page.
            pendingAdIndex = if (bannerViews.size > adInsertIndex) {
                adInsertIndex
            } else {
                bannerViews.size
            }
            bannerEntities.add(
                pendingAdIndex,
                BannerEntity()
            )
            bannerViews.add(pendingAdIndex, createBannerAdView())
            adViewLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Refreshes before the request so the ad page is already in the carousel while the ad
            // loads into adViewLayout.
            refreshBanner()
            // Click, show and error all call deleteAd, so each of them removes the slot.
            AdManager.requestAd(
                this,
                "in_banner_dialog",
                adViewLayout,
                object : AdManager.AdCallback() {
                    override fun onAdClick() {
                        super.onAdClick()
                        deleteAd()
                    }

                    override fun onAdShow() {
                        super.onAdShow()
                        Logger.d("BannerTag", "adview null")
                        deleteAd()
                    }

                    override fun onAdError() {
                        super.onAdError()
                        Logger.d("BannerTag", "onNoAD")
                        deleteAd()
                    }

                })
        } else {
            pendingAdIndex = -1
            refreshBanner()
        }
    }

    /**
     * The -1 guard makes deleteAd act once even if several ad callbacks fire. The refresh runs in
     * MainScope, which uses the main dispatcher, so the banner is touched on the main thread.
     */
    private fun deleteAd() {
        if (pendingAdIndex != -1) {
            bannerEntities.removeAt(pendingAdIndex)
            bannerViews.removeAt(pendingAdIndex)
            MainScope().launch {
                refreshBanner()
            }
            pendingAdIndex = -1
        }
    }

    /**
     * Sets the whole list first. Then, for each AdRecommendEntity with no adView yet, it requests
     * an "in_list_dialog" ad keyed by that entity's list index. Entities that already hold a view
     * are skipped, so a repeat delivery does not request them again. The stored index later picks
     * the row to rebind.
     */
    class InsertAdObserver(val fragment: StackRoomFragment) : Observer<List<BaseRecommendEntity>?> {
        override fun onChanged(list: List<BaseRecommendEntity>?) {
            fragment.requireB().run {
                refreshLayout.finishRefresh()
                list?.let {
                    if (it.size > 0) {
                        fragment.homeMainAdapter.setList(it)
                        it.forEachIndexed { index, entity ->
                            Logger.d("InsertAdTag", "index=$index")
                            if (!Constants.isYouth()
                                && entity is AdRecommendEntity
                                && entity.adView == null
                            ) {
                                if (AdManager.hasConfig("in_list_dialog") && AdManager.hasValidScripts(
                                        "in_list_dialog"
                                    )
                                ) {
                                    Logger.d("InsertAdTag", "ad index=$index")
                                    AdManager.requestAdCallbackOnly(
                                        fragment,
                                        "in_list_dialog",
                                        AdLoadCallback(entity, index, this@InsertAdObserver)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the entity, its row index and the observer, so the view hooks can reach the fragment's
     * adapter when the ad arrives.
     */
    internal class AdLoadCallback(
        val entity: BaseRecommendEntity,
        val index: Int,
        val observer: InsertAdObserver
    ) :
        AdManager.AdRequestCallback() {
        override fun onLoaded(viewManager: AdViewManager?) {
            super.onLoaded(viewManager)
            // A null manager or null result does nothing, and the entity keeps a null adView.
            viewManager?.adResult()?.let {
                // A fresh container for each ad, so each row's ad has its own parent until
                // AdHierarchyListener takes the view out.
                val commonAdLayout = FrameLayout(observer.fragment.requireContext())
                // Full width, height of the content.
                commonAdLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                commonAdLayout.setOnHierarchyChangeListener(
                    AdHierarchyListener(
                        commonAdLayout,
                        this
                    )
                )
                AdManager.showAdInfoFlow(
                    it,
                    commonAdLayout,
                    object : AdManager.AdCallback() {
                        override fun onAdClick() {
                            super.onAdClick()
                            Logger.d("InsertAdTag", "onAdClose")
                            (entity as AdRecommendEntity).adView = null
                            // A click clears the stored view and rebinds the row; an error only
                            // clears the view and does not rebind.
                            observer.fragment.homeMainAdapter.notifyItemChanged(index)
                        }

                        override fun onAdError() {
                            super.onAdError()
                            Logger.d("InsertAdTag", "onNoAD")
                            (entity as AdRecommendEntity).adView = null
                        }
                    }
                    ,
                    null
                )
            }
        }
    }

    /**
     * Moves the rendered ad out of the temporary container once the ad code adds it, so the
     * adapter can attach it in the list row.
     */
    internal class AdHierarchyListener(val layout: FrameLayout, val callback: AdLoadCallback) :
        ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            Logger.d("InsertAdTag", "onChildViewAdded")
            (callback.entity as AdRecommendEntity).adView = layout[0]
            layout.removeAllViews()
            callback.observer.fragment.homeMainAdapter.notifyItemChanged(callback.index)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {

        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tells the "main" dialog pool it can process its queue, including the newcomer dialog
        // that handleTasks may have added.
        DialogPoolHolder.get("main").notifyQueueLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the tasks observers are removed here.
        vm.tasks.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()
        requireB().run {
            // Stops auto-play while the fragment is paused; onResume starts it again.
            bannerHome.stopAutoPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        requireB().run {
            bannerHome.startAutoPlay()
        }
    }
}
