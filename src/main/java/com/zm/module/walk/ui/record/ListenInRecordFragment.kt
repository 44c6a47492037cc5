/*
 * Shows the listening records from RecordViewModel in a RecyclerView and starts playback when a
 * record is tapped. On first visibility it sets up the list, subscribes to the view model's
 * records and to member events, starts the load, and then attaches the click listeners. Each
 * non-empty records emission adds a footer. The footer's text and click behaviour depend on
 * whether the online user's member value is 2. A member event for such a user replaces the footer.
 * Constants.isVipEntryHidden() suppresses the footer in both paths.
 */
package com.zm.module.walk.ui.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.lzx.starrysky.SongInfo
import com.zm.base.BaseActivity
import com.zm.base.BaseFragment
import com.zm.base.adapter.MyCustomDecoration
import com.zm.datareport.BDReportHelper
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.RecordAdapter
import com.zm.module.walk.databinding.FragmentCollectBinding
import configs.Constants
import app.locator.UserDatabaseHolder
import events.MemberEvents
import app.util.Logger
import lib.common.base.utils.DensityUtils
import config.UrlConfig
import utils.CommonUnitUtils

@Route(path = "/module_walk/record")
class ListenInRecordFragment : BaseFragment() {
    private lateinit var binding: FragmentCollectBinding
    private val viewModel: RecordViewModel by viewModels()
    private val adapter by lazy { RecordAdapter() }

    private fun setListeners() {
        binding.ivBack.setOnClickListener { navigator.back() }
        // Each tapped record is copied field by field into a new SongInfo and passed to
        // CommonUnitUtils.playSong. progress is taken from the record's play_time, and freeChapter
        // is always 4 whatever the record holds.
        adapter.setOnItemClickListener { _, _, position ->
            val info = adapter.getItem(position)
            val songInfo = SongInfo()
            // songId holds a string, so the numeric track_id is converted with toString.
            songInfo.songId = info.track_id.toString()
            songInfo.songCover = info.cover_url
            songInfo.songName = info.track_title
            songInfo.artist = info.album_title
            songInfo.artistId = info.album_id
            songInfo.currentIndex = info.position
            songInfo.isFree = info.isfree
            songInfo.progress = info.play_time
            songInfo.xmlySongId = info.source_track_id
            songInfo.xmlyArtistId = info.source_album_id
            songInfo.categoryId = info.category_id
            songInfo.freeChapter = 4
            CommonUnitUtils.playSong(songInfo)
        }
    }

    private fun initViews() {
        binding.tvTitle.text = resources.getString(R.string.listen_record)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.run {
            adapter = this@ListenInRecordFragment.adapter
            // The divider is 1dp high and inset 15dp from the start edge, with both values
            // converted to pixels by DensityUtils.
            addItemDecoration(
                MyCustomDecoration().color(ContextCompat.getColor(context, R.color.color_FFF2F2F2))
                    .marginStart(DensityUtils.dp(15f)).height(DensityUtils.dp(1f))
            )
        }
    }

    private fun observeData() {
        // The fragment itself is the lifecycle owner here. A null or empty list is ignored, so the
        // adapter keeps whatever it showed before.
        viewModel.records.observe(this) {
            if (!it.isNullOrEmpty() && it.size > 0) {
                // addFooterView at index 0 runs on every non-empty emission, and each read of
                // footerView inflates a brand-new view.
                if (!Constants.isVipEntryHidden()) adapter.addFooterView(footerView, 0)
                adapter.setList(it)
            }
        }
        // 会员状态变化后更新底部视图
        MemberEvents.observe(this, Observer<Int> {
            val user = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser();
            if (user != null && user.member == 2 && !Constants.isVipEntryHidden()) {
                adapter.setFooterView(footerView, 0)
            }
        })
    }

    private fun loadRecords() {
        viewModel.loadRecords()
    }

    /**
     * This is a computed property, so each read inflates a fresh layout_seemore view. It is given
     * recyclerView as the parent for layout params but is not attached to it. For member value 2
     * it shows the no-more-data text in light grey with no click handler. Otherwise it shows the
     * see-more text in dark grey and opens the vip route with the vip URL and comefrom 3.
     */
    private val footerView: View
        get() {
            val foot =
                layoutInflater.inflate(R.layout.layout_seemore, binding.recyclerView, false)
            val seeMore = foot.findViewById<TextView>(R.id.tvSeeMore)
            val user = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser();
            if (user != null && user.member == 2) {
                seeMore.text = resources.getString(R.string.no_more_data)
                // Colours are resolved through BaseActivity.activity rather than the fragment's
                // own context.
                seeMore.setTextColor(ContextCompat.getColor(BaseActivity.activity, R.color.gray_FFE8E8E8))
            } else {
                seeMore.text = resources.getString(R.string.see_more)
                seeMore.setTextColor(ContextCompat.getColor(BaseActivity.activity, R.color.black_333333))
                foot.setOnClickListener {
                    navigator.navigate(
                        "/module_walk/vip",
                        mapOf("__url__" to UrlConfig.vipUrl(), "comefrom" to 3)
                    )
                }
            }
            Logger.log.tag("CollectTag").d("收藏页执行了 getFooterView")
            return foot
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and is first assigned here, so initViews, setListeners and the
        // footer getter must not run before onCreateView.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_collect, container, false)
        return binding.root
    }

    /**
     * This runs only on first visibility, so setup happens once. initViews must come first because
     * observeData builds the footer against binding.recyclerView.
     */
    override fun onFragmentFirstVisible() {
        initViews()
        observeData()
        loadRecords()
        setListeners()
        // The page report with "st_s" is sent only from this first-visibility callback, after
        // setup and the load request.
        BDReportHelper.reportMinePage("st_s")
    }
}
