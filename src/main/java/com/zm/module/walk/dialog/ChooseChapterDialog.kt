/*
 * Bottom dialog that shows a four-column grid of chapter ranges, one cell per 50-chapter page, and
 * reports the page the user picks. Callers set the total count and the current one-based page
 * before showing. initViewOrData builds the range labels from these values and passes the
 * zero-based current page to the adapter. A tap dismisses the dialog and then calls
 * clickItemCallBack with a one-based page number.
 */
package com.zm.module.walk.dialog

import androidx.recyclerview.widget.GridLayoutManager
import com.zm.base.BaseBottomDialog
import com.zm.base.adapter.MeshItemDecoration
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.ChooseChapterAdapter
import kotlinx.android.synthetic.main.dialog_select_chapter_layout.*

/**
 * 选择章节，分页管理
 */
class ChooseChapterDialog : BaseBottomDialog() {
    var clickItemCallBack: ((Int) -> Unit) = {}
    private var adapter: ChooseChapterAdapter? = null
    private var totalCount = 0
    //当前是第几页
    private var currentPage = 1
    private var pageSize = 50

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_chapter_layout
    }

    override fun initViewOrData() {
        // Ceiling division: 120 chapters give 120 / 50 = 2 remainder 20, so 3 pages, and a count
        // of 0 gives no pages.
        val pageNum =
            if (totalCount % pageSize == 0)
                totalCount / pageSize
            else
                totalCount / pageSize + 1
        val dataList = ArrayList<String>()
        (0 until pageNum).forEach {
            // Page index 2 is labelled "101-150". The last label always ends on a full multiple of
            // 50, even when totalCount is smaller.
            dataList.add("${it * pageSize + 1}-${(it + 1) * pageSize}")
        }
        rvChapter?.let { rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 4)
            if (adapter == null) {
                adapter = ChooseChapterAdapter(currentPage - 1)
            }
            // The adapter reports a zero-based cell index; adding 1 gives the one-based page
            // number that ChapterListDialog converts back.
            adapter?.clickItemCallBack = {
                dismissAllowingStateLoss()
                clickItemCallBack(it + 1)
            }
            rv.adapter = adapter
            rv.addItemDecoration(MeshItemDecoration(6f))
        }

        adapter?.setList(dataList)
        setupCloseListener()
    }

    private fun setupCloseListener() {
        close.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    fun setCallBack(callBack: (Int) -> Unit = {}): ChooseChapterDialog {
        this.clickItemCallBack = callBack
        return this
    }

    fun setCurrentPage(curPage: Int): ChooseChapterDialog {
        this.currentPage = curPage
        return this
    }

    fun setTotalCount(total: Int): ChooseChapterDialog {
        this.totalCount = total
        return this
    }

}
