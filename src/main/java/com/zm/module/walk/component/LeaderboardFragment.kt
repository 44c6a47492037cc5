/*
 * Loads the rank groups, shows the first group's ranks and then loads the first rank's albums page
 * by page. Picking a group or a rank, or pulling to refresh, goes through loadRank(), which sets
 * rankId and resets page to 1. Load-more asks for the next page of the same rank. One rankContent
 * observer serves both cases: it replaces the list on page 1 and appends on later pages, so page
 * must be set before each answer arrives.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zm.base.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.RankCategoryAdapter
import com.zm.module.walk.component.adapter.RankContentListAdapter
import com.zm.module.walk.component.adapter.RankTypeAdapter
import com.zm.module.walk.data.RankContentData
import com.zm.module.walk.viewmodel.WalkViewModel

/** The rank tab: rank groups on top, the group's ranks on the left, the rank's albums 20 at a time. */
@Route(path = "/module_walk/index")
class LeaderboardFragment : BaseFragment() {

    private val vm by lazy { ViewModelProvider(this).get(WalkViewModel::class.java) }
    private val categoryAdapter = RankCategoryAdapter()
    private val typeAdapter = RankTypeAdapter()
    private val contentAdapter = RankContentListAdapter()
    /**
     * The rank whose albums are shown. Refresh and load-more reuse it.
     */
    private var rankId = 0
    /**
     * The page being loaded, counted from 1. The content observer reads it to choose between
     * replacing and appending.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_leaderboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        view.findViewById<RecyclerView>(R.id.rvRankCategory).adapter = categoryAdapter
        view.findViewById<RecyclerView>(R.id.rvRankType).adapter = typeAdapter
        view.findViewById<RecyclerView>(R.id.rvRankContent).adapter = contentAdapter
        // The callback passes a group id, which is looked up in the adapter's data. An id that is
        // not found does nothing.
        categoryAdapter.clickItemCallBack = { groupId ->
            categoryAdapter.data.firstOrNull { it.level1_rank_id == groupId }?.let { showGroup(it.list) }
        }
        typeAdapter.clickItemCallBack = { loadRank(it) }
        contentAdapter.clickItemCallBack = {
            navigator.navigate("/module_walk/article_detail_page", mapOf("albumId" to it.id))
        }
        refresh.setOnRefreshListener { loadRank(rankId) }
        // Pre-increments page, so the request and the observer both see the new page number.
        refresh.setOnLoadMoreListener { vm.loadRankContent(rankId, ++page) }
        vm.rankTypes.observe(viewLifecycleOwner) { groups ->
            categoryAdapter.setList(groups)
            // An empty group list leaves the rank list and the albums as they were.
            groups.firstOrNull()?.let { showGroup(it.list) }
        }
        vm.rankContent.observe(viewLifecycleOwner) { albums ->
            val rows = albums.toMutableList()
            // A page shorter than 20 is the last one, so a footer row with itemType 0 is added.
            // For example, 12 albums give 13 rows, while a full 20 gets no footer.
            if (albums.size < 20) rows.add(RankContentData(itemType = 0))
            if (page == 1) contentAdapter.setList(rows) else contentAdapter.addData(rows)
            refresh.finishRefresh()
            refresh.finishLoadMore()
            // Load-more stays enabled only after a full page of 20. A short or empty page turns it
            // off.
            refresh.setEnableLoadMore(albums.size == 20)
        }
        vm.loadRankTypes()
    }

    private fun showGroup(ranks: List<com.zm.module.walk.data.ListBean>) {
        typeAdapter.reset()
        typeAdapter.setList(ranks)
        // A group with no ranks loads nothing, so the previous rank's albums stay on screen.
        ranks.firstOrNull()?.let { loadRank(it.level2_rank_id) }
    }

    private fun loadRank(id: Int) {
        rankId = id
        page = 1
        vm.loadRankContent(id, page)
    }
}
