/*
 * Bottom dialog that lists a book's chapters page by page through PlayViewModel, growing the
 * loaded range downward on load-more and upward on pull-to-refresh. startPage and lastPage mark
 * the first and last pages now in the adapter. loadMode records which kind of request is pending,
 * so the chapterDataLiveData observer knows whether to replace, append or prepend the page it
 * receives. Callers chain setBookId, locateChapter and setCallBack before showing, because
 * initViewOrData requests a page from bookId and currentPage right away. The anthology button
 * opens ChooseChapterDialog to jump to another page, which resets the loaded range to that single
 * page.
 */
package com.zm.module.walk.dialog

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zm.base.BaseBottomDialog
import com.zm.base.adapter.MyCustomDecoration
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.ChapterAdapter
import com.zm.module.walk.ui.playlistener.PlayViewModel
import entity.ChapterData
import helpers.QmctDbWorkHelper
import lib.common.base.utils.DensityUtils as DensityUtil
import app.util.Logger
import kotlinx.android.synthetic.main.dialog_chapter_list_layout.*

class ChapterListDialog : BaseBottomDialog() {
    var clickItemCallBack: ((Int) -> Unit) = {}
    private var bookId: Long = 0L
    private var totalCount: Int = 0
    private var loadMode = 0 //0:普通加载，1上拉加载更多，2下拉加载更多
    private val viewModel: PlayViewModel by lazy {
        ViewModelProvider(this@ChapterListDialog).get(PlayViewModel::class.java)
    }
    // Pull-to-refresh decrements startPage and load-more increments lastPage, so the pages in
    // between are the ones already shown.
    private var startPage = 0
    private var lastPage = 0
    private var currentPage = 0 //该设置还是在选择章节和跟着mode变  上下拉的时候加减 选择跳转的时候设置page

    private val adapter by lazy {
        ChapterAdapter()
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_chapter_list_layout
    }

    override fun initViewOrData() {
        // Requests the page set by locateChapter, or page 0 if it was never called. LiveData hands
        // the latest value to an observer when it is added, so the reply still reaches the
        // observer registered later in initListener.
        viewModel.getChapterList(bookId, currentPage)

        with(rvChapter) {
            adapter = this@ChapterListDialog.adapter
            addItemDecoration(MyCustomDecoration().apply {
                setDividerColor(ContextCompat.getColor(context, R.color.gray_FFE8E8E8))
                    .setMargin(DensityUtil.dp2px(context, 15f))
                    .setDividerHeight(DensityUtil.dp2px(context, 1f))
            })
        }
        // chapter.position is treated as one-based, so position 1 is reported to the caller as
        // index 0.
        this@ChapterListDialog.adapter.clickItemCallBack = { chapter, _ ->
            clickItemCallBack(chapter.position - 1)
            dismissAllowingStateLoss()
        }
         initListener()
    }

    fun setCallBack(callBack: (Int) -> Unit = {}): ChapterListDialog {
        this.clickItemCallBack = callBack
        return this
    }

    fun setBookId(bookId: Long): ChapterListDialog {
        this.bookId = bookId
        return this
    }

    /**
     * 定位到章节
     */
    fun locateChapter(currentIndex: Int): ChapterListDialog {
        // Assumes 50 chapters per page, e.g. index 120 gives page 120 / 50 = 2, and the loaded
        // range starts and ends on that page.
        currentPage = currentIndex / 50
        startPage = currentPage
        lastPage = currentPage
        return this
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun initListener() {
        close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        anthology.setOnClickListener {
              // The picker counts pages from one, hence currentPage + 1 going in and it - 1 coming
              // back; loadMode 0 makes the observer replace the whole list.
              ChooseChapterDialog().setCallBack {
                  Logger.log("============当前选择的是第几个item  ====${it}")
                  currentPage = it - 1
                  startPage = currentPage
                  lastPage = currentPage
                  loadMode = 0
                  viewModel.getChapterList(bookId, currentPage)
              }.setCurrentPage(currentPage + 1)
                  .setTotalCount(totalCount)
                  .show(childFragmentManager, "inner_chapter_select")
        }
        refreshView
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // With earlier pages not yet loaded, pulling down fetches the previous page to
                    // prepend. At page 0 it instead reloads page 0 from scratch, collapsing the
                    // range to one page and re-enabling load-more.
                    if(startPage > 0) {
                        loadMode = 2
                        startPage--
                    }else {
                        loadMode = 0
                        lastPage = 0
                        startPage = 0
                        refreshView.setEnableLoadMore(true)
                    }
                    currentPage = startPage
                    viewModel.getChapterList(bookId, startPage)
                }
            })
        refreshView
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Fetches the page after the last loaded one; the observer appends it.
                    lastPage ++
                    loadMode = 1
                    currentPage = lastPage
                    viewModel.getChapterList(bookId, lastPage)
                }
            })

        viewModel.chapterDataLiveData.observe(this@ChapterListDialog, object : Observer<ChapterData?> {
            override fun onChanged(data: ChapterData?) {
                // Only a non-empty page updates totalCount and the list.
                data?.data?.let {
                    if (it.isNotEmpty()) {
                        totalCount = data.count
                        // Chapters flagged is_advertising == 1 in the local database keep that
                        // flag even when the server page does not set it; the lookup is keyed by
                        // chapter id.
                        val localFlags =
                            QmctDbWorkHelper.queryChapterList().associate { Pair(it.id, it.is_advertising) }
                        it.forEach {
                            if (localFlags[it.id] == 1) {
                                it.is_advertising = 1
                            }
                        }
                        when(loadMode) {
                            0 -> {
                                refreshView.finishRefresh()
                                adapter.setList(it)
                            }
                            1 -> {
                                refreshView.finishLoadMore()
                                adapter.addData(it)
                            }
                            2 -> {
                                refreshView.finishRefresh()
                                adapter.addData(0,it)
                            }
                        }
                        // Load-more stays on until the adapter holds totalCount items, e.g. three
                        // pages of 50 out of a count of 150 turn it off.
                        refreshView.setEnableLoadMore(adapter.data.size != totalCount)
                    }
                }
            }

        })
    }
}
