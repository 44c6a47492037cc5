/*
 * Drives the home list with two row types: type 0 rows hold a nested list of recommended albums
 * that pages through on a change button, and type 1 rows host a prebuilt ad view. convert casts
 * each item by view type, so RecommendEntity must pair with 0 and AdRecommendEntity with 1.
 * bindRecommend derives the page count and remainder from recommend.number, and slicePage cuts out
 * the current page. The paging state lives in local variables captured by the click listener, so
 * it restarts at page 0 whenever the row is rebound. One lazily built item decoration is shared by
 * all nested lists.
 */
package com.zm.module.walk.component.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.base.adapter.MyCustomDecoration
import com.zm.base.ext.gone
import com.zm.base.ext.show
import com.zm.module.walk.R
import com.zm.module.walk.data.AdRecommendEntity
import com.zm.module.walk.data.BaseRecommendEntity
import com.zm.module.walk.data.ClassifyAlbumsEntity
import com.zm.module.walk.data.RecommendEntity
import configs.Constants
import app.util.Logger
import lib.common.base.utils.DensityUtils
import navigation.Router

/**
 * 首页列表适配器
 */
class MainAdapter : BaseMultiItemQuickAdapter<BaseRecommendEntity, BaseViewHolder>() {
    init {
        addItemType(0, R.layout.item_home_main)//精选推荐
        addItemType(1, R.layout.item_news_ad)//feed广告
    }

    /**
     * 分页切片
     * @param allList 全部数据
     * @param allPage 总页数
     * @param currentPage 当前页
     * @param lastRestCount 最后一页剩余元素个数
     * @param limitCount 分页限制数量
     * return 分页数据
     */
    private fun slicePage(
        allList: List<ClassifyAlbumsEntity>?,
        allPage: Int,
        currentPage: Int,
        lastRestCount: Int,
        limitCount: Int
    ): List<ClassifyAlbumsEntity>? {
        // With 12 items and a limit of 5, allPage is 3 and lastRestCount is 2: page 0 takes 0
        // until 5, and page 2 takes 10 until 12. With 10 items the else branch applies and caps
        // the end at the list size.
        return when {
            lastRestCount != 0 -> {
                //如果有剩余元素
                if (currentPage < allPage - 1) {
                    //如果不是最后一页
                    allList?.slice(currentPage * limitCount until limitCount + currentPage * limitCount)
                } else {
                    //如果是最后一页
                    allList?.slice(currentPage * limitCount until lastRestCount + currentPage * limitCount)
                }
            }
            else -> {
                //没有剩余元素
                allList?.slice(currentPage * limitCount until minOf(limitCount + currentPage * limitCount, allList.size))
            }
        }
    }

    private fun bindAdView(helper: BaseViewHolder, item: AdRecommendEntity) {
        val frameAd = helper.getView<FrameLayout>(R.id.frameAd)
        val lineAd = helper.getView<View>(R.id.lineAd)
        val adView = item.adView
        if (null == adView) {
            frameAd.visibility = View.GONE
            lineAd.visibility = View.GONE
        } else {
            frameAd.visibility = View.VISIBLE
            lineAd.visibility = View.VISIBLE
            frameAd.removeAllViews()
            // A recycled ad view may still belong to an earlier container, and adding a view that
            // already has a parent throws IllegalStateException, so it is detached first.
            val parent = adView.parent
            if (null != parent) {
                (parent as? ViewGroup)?.removeView(adView)
            }
            frameAd.addView(adView)
        }
    }

    private fun bindRecommend(helper: BaseViewHolder, recommend: RecommendEntity) {
        Logger.d("HomeAdapter", "convert 执行次数${helper.layoutPosition}")
        var currentPage = 0//当前页
        var limit = 5//每页显示条数
        var allPage = 1//所有数据的页数
        var lastRestCount = 0//最后一页剩余条数
        val selectAdapter = SelectRecommendAdapter()
        // Only the first row shows the welcome line with the user name.
        if (helper.layoutPosition == 0) {
            helper.getView<TextView>(R.id.tvUser).show()
            helper.getView<TextView>(R.id.tvUser).text = "欢迎" + Constants.userName()
        } else {
            helper.getView<TextView>(R.id.tvUser).gone()
        }
        /**
         * 第一次赋值
         */
        limit = recommend.number
        // E.g. 10 items with a limit of 5 give 2 pages, 11 items give 3, and an empty list still
        // gives 1 page.
        allPage = if (recommend.list.size % limit == 0) {
            maxOf(recommend.list.size / limit, 1)
        } else {
            recommend.list.size / limit + 1
        }
        lastRestCount = recommend.list.size % limit
        selectAdapter.setList(
            slicePage(recommend.list, allPage, currentPage, lastRestCount, limit)
        )

        // Logged-in users see a different heading on the featured block; all other titles are
        // shown as they are.
        if (recommend.title == "精选推荐") {
            if (Constants.isLogin()) {
                helper.getView<TextView>(R.id.tvItemHomeTitle).text = "书单"
            } else {
                helper.getView<TextView>(R.id.tvItemHomeTitle).text = recommend.title
            }
        } else {
            helper.getView<TextView>(R.id.tvItemHomeTitle).text = recommend.title
        }
        /**
         * 切换
         */
        helper.getView<TextView>(R.id.tvItemHomeChange).setOnClickListener {
            // Wraps back to page 0 after the last page, e.g. with 3 pages, page 2 goes to 0.
            currentPage = (currentPage + 1) % allPage
            selectAdapter.setList(
                slicePage(recommend.list, allPage, currentPage, lastRestCount, limit)
            )
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.rvItemHome)
        // The decoration is added only once, because a recycled RecyclerView keeps the decorations
        // added earlier.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = selectAdapter
        selectAdapter.setOnItemClickListener { _, _, position ->
            val item = selectAdapter.getItem(position)
            Router.navigate(item.distinction, item.id, item.category_id)//首页资源榜单和分类跳转
        }
    }

    /**
     * Color, spacing and line size are converted from dp once and reused by every nested list.
     */
    private val itemDecoration: MyCustomDecoration by lazy {
        MyCustomDecoration()
            .color(ContextCompat.getColor(context, R.color.gray_4D999999))
            .space(DensityUtils.dpToPx(12f))
            .size(DensityUtils.dpToPx(1f))
    }

    override fun convert(holder: BaseViewHolder, item: BaseRecommendEntity) {
        when (holder.itemViewType) {
            0 -> bindRecommend(holder, item as RecommendEntity)
            1 -> bindAdView(holder, item as AdRecommendEntity)
        }
    }
}
