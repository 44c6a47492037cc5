/*
 * Runs keyword searches through the view model and shows the results under the saved search
 * history. search() trims the text, stores it in the history and asks for page 0. Load-more asks
 * for the next page of the same keyword. The searchResult observer replaces the list on page 0 and
 * appends on later pages. The history list comes from searchCache, which findAllSearch() fills
 * first.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zm.base.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.SearchAdapter
import com.zm.module.walk.component.adapter.TypeTagAdapter
import com.zm.module.walk.viewmodel.WalkViewModel
import entity.SearchCacheEntity

/** Album search: a keyword lists matching albums 20 at a time and is kept in the search history. */
@Route(path = "/module_stackroom/search")
class SearchFragment : BaseFragment() {

    private val vm by lazy { ViewModelProvider(this).get(WalkViewModel::class.java) }
    private val resultAdapter = SearchAdapter()
    private val historyAdapter = TypeTagAdapter()
    /**
     * The last keyword entered, trimmed. Load-more reuses it.
     */
    private var keyword = ""
    /**
     * Counted from 0 here, whereas the rank list counts from 1. The result observer reads it to
     * choose between replacing and appending.
     */
    private var page = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.etSearch)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        view.findViewById<View>(R.id.tvBack).setOnClickListener { navigator.back() }
        view.findViewById<View>(R.id.tvSearchGo).setOnClickListener { search(input.text.toString()) }
        input.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(input.text.toString()) }
        }
        view.findViewById<View>(R.id.tvClear).setOnClickListener { vm.deleteAllSearch() }
        view.findViewById<RecyclerView>(R.id.rvHistory).adapter = historyAdapter
        // Tapping a history keyword fills the box and searches it again. That also adds the
        // keyword to the history again with a new time.
        historyAdapter.setOnItemClickListener { _, _, position ->
            input.setText(historyAdapter.data[position])
            search(historyAdapter.data[position])
        }
        view.findViewById<RecyclerView>(R.id.rvSearch).adapter = resultAdapter
        resultAdapter.setOnItemClickListener { _, _, position ->
            navigator.navigate("/module_walk/article_detail_page",
                mapOf("albumId" to resultAdapter.data[position].id, "isformsearch" to true))
        }
        // Pull-to-refresh stays off. Load-more is off until a result page of 20 arrives.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(false)
        refresh.setOnLoadMoreListener { vm.search(keyword, ++page) }
        vm.searchCache.observe(viewLifecycleOwner) { list -> historyAdapter.setList(list?.map { it.keyword }) }
        vm.searchResult.observe(viewLifecycleOwner) { result ->
            val albums = result?.list.orEmpty()
            if (page == 0) resultAdapter.setList(albums) else resultAdapter.addData(albums)
            refresh.finishLoadMore()
            // For example, 20 results keep load-more on, and 7 mark the last page.
            refresh.setEnableLoadMore(albums.size == 20)
        }
        vm.findAllSearch()
    }

    private fun search(text: String) {
        keyword = text.trim()
        // Text that is blank after trimming is neither searched nor saved.
        if (keyword.isEmpty()) return
        closeSoftInput()
        // Reset before the request, so the observer replaces the old results instead of appending
        // to them.
        page = 0
        vm.addSearchCache(SearchCacheEntity(keyword, System.currentTimeMillis()))
        vm.search(keyword, page)
    }
}
