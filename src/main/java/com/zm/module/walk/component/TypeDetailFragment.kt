/*
 * Shows one category's albums, filtered by a row of up to three tag chips, with a popup that lists
 * every tag. On first visibility it reads the category ID, wires the adapters and refresh
 * listeners, starts observing the view model, and then requests tags. When the tags arrive, the
 * first one is selected and an album request goes out. Tag clicks, popup picks and pull-to-refresh
 * reset to page 0 with REFRESH. Load-more raises the page and sets LOADMORE, which tells the album
 * observer whether to replace or append.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zm.base.BaseFragment
import com.zm.base.enums.RefreshType
import com.zm.base.enums.RefreshType.LOADMORE
import com.zm.base.enums.RefreshType.REFRESH
import com.zm.base.ext.hide
import com.zm.base.ext.show
import com.zm.datareport.BDReportHelper
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.TypeAlbumsAdapter
import com.zm.module.walk.component.adapter.TypeTagAdapter
import com.zm.module.walk.databinding.FragmentClassifyDetailBinding
import com.zm.module.walk.viewmodel.WalkViewModel
import utils.popupwindow.PopupWindow

/**
 * @Description: 专栏分类布局主组件
 */
class TypeDetailFragment : BaseFragment() {

    companion object {
        //每行数量
        private const val TAG_ROW_SIZE = 3

        //创建携带分类ID的实例
        fun newInstance(categoryId: Long): BaseFragment {
            val fragment = TypeDetailFragment()
            val bundle = Bundle()
            // The key "index" must match the one read in onFragmentFirstVisible, which falls back
            // to 0 when no argument is present.
            bundle.putLong("index", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    //视图绑定
    private lateinit var binding: FragmentClassifyDetailBinding
    //ViewModel初始化
    private val viewModel by lazy { ViewModelProvider(this).get(WalkViewModel::class.java) }
    //文章的适配器
    private val albumsAdapter by lazy { TypeAlbumsAdapter() }
    //标签的适配器
    private val tagAdapter by lazy { TypeTagAdapter() }
    //弹窗标签的适配器
    private val popTagAdapter by lazy { TypeTagAdapter() }
    //标签列表
    private var tagList = listOf<String>()
    //弹窗
    private var popupWindow: PopupWindow? = null
    //选中的标签
    private var selectedTag = ""
    //分类ID
    private var categoryId = 0L
    //刷新类型
    private var refreshType = RefreshType.REFRESH
    //请求页码
    private var pageIndex = 0

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BDReportHelper.reportStackRoomEvent("so_r_s")
        categoryId = arguments?.getLong("index", 0L) ?: 0L
        //初始化视图
        initViews()
        //初始化监听
        observeViewModel()
        //请求新的标签
        requestTags()

        // The popup lists the full tagList. Picking a tag there replaces the visible row with the
        // row of three that holds the picked tag.
        binding.ivExpand.setOnClickListener {
            //点击展开更多标签
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.pop_classify_tag, null)
            val rlPopTag = contentView.findViewById<RecyclerView>(R.id.rlPopTag)
            val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
            rlPopTag.adapter = popTagAdapter
            popTagAdapter.setList(tagList)
            popTagAdapter.setSelectedTag(selectedTag)
            popTagAdapter.setOnItemClickListener { _, _, position ->
                popupWindow?.dismiss()
                //取出所选标签所在行的三个标签
                val index = (position / TAG_ROW_SIZE) * TAG_ROW_SIZE
                val endIndex = if (tagList.size >= index + TAG_ROW_SIZE)
                    index + TAG_ROW_SIZE - 1
                else tagList.size - 1
                val data = tagList.slice(IntRange(index, endIndex))
                tagAdapter.setList(data)
                // popTagAdapter was given tagList above, so this position indexes the same list
                // used for the slice.
                selectedTag = popTagAdapter.data[position]
                resetAndRefresh()
            }
            ivClose.setOnClickListener { popupWindow?.dismiss() }
            // Kept in a field so that both the item click and the close icon can dismiss it.
            popupWindow = PopupWindow.Builder(activity)
                .setStyle(PopupWindow.PopWindowStyle.PopDown)
                .setView(contentView)
                .show(binding.anchorView)
        }
    }

    //数据请求结果回调
    private fun observeViewModel() {
        //分类标签返回结果
        viewModel.classifyTags.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                tagList = it
                // The expand icon is shown only when there are more tags than fit in one row.
                if (tagList.size > TAG_ROW_SIZE) {
                    binding.ivExpand.show()
                } else {
                    binding.ivExpand.hide()
                }
                // With one tag or none, the row is hidden and selectedTag keeps its current value,
                // which starts out empty, for the album request below.
                if (tagList.size > 1) {
                    //标签行只取前三个
                    tagAdapter.setList(tagList.take(TAG_ROW_SIZE))
                    // The first tag becomes the default selection whenever a new tag list arrives.
                    selectedTag = tagAdapter.data[0]
                } else {
                    //标签不足两个时不显示
                    binding.rvMeun.hide()
                }
                //重置刷新
                resetAndRefresh()
            }
        })
        //分类文章列表返回结果
        viewModel.classifyAlbums.observe(viewLifecycleOwner, {
            it?.let {
                // refreshType is set before each request and decides here whether the page
                // replaces the list or is appended to it. Any other RefreshType value leaves the
                // list unchanged.
                when (refreshType) {
                    REFRESH -> {
                        albumsAdapter.setList(it)
                    }
                    LOADMORE -> albumsAdapter.addData(it)
                    else -> {
                    }
                }
                // Only a full page of 20 keeps load-more enabled. For example, a page of 12 items
                // turns it off.
                binding.refreshLayout.setEnableLoadMore(it.size == 20)
            }
            // Both indicators are finished even when the result is null, so a failed load still
            // stops the spinner.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        })
    }

    //重置参数并刷新列表
    private fun resetAndRefresh() {
        pageIndex = 0
        refreshType = REFRESH
        // Highlights the selection in the row before the page-0 request is made.
        tagAdapter.setSelectedTag(selectedTag)
        //请求文章列表
        requestAlbums()
    }

    //请求文章列表
    private fun requestAlbums() {
        viewModel.loadClassifyAlbums(categoryId, selectedTag, pageIndex)
    }

    //请求新的标签
    private fun requestTags() {
        viewModel.loadClassifyTags(categoryId)
    }

    //初始化
    private fun initViews() {
        //标签行适配器
        binding.rvMeun.adapter = tagAdapter
        tagAdapter.setOnItemClickListener { _, _, position ->
            //选中的标签
            selectedTag = tagAdapter.data[position]
            resetAndRefresh()
        }
        //专栏文章列表适配器
        binding.rvClassify.adapter = albumsAdapter
        albumsAdapter.setOnItemClickListener { _, _, position ->
            navigator.navigate(
                "/module_walk/article_detail_page",
                mapOf("albumId" to albumsAdapter.data[position].id)
            )
        }
        //下拉刷新监听
        binding.refreshLayout.setOnRefreshListener {
            pageIndex = 0
            refreshType = REFRESH
            // Re-enables load-more, since an earlier short page may have switched it off.
            binding.refreshLayout.setEnableLoadMore(true)
            //开始请求
            requestAlbums()
        }
        //上拉加载监听
        binding.refreshLayout.setOnLoadMoreListener {
            // Asks for the next page. The observer appends it because refreshType is LOADMORE.
            pageIndex++
            refreshType = LOADMORE
            //开始请求
            requestAlbums()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so it must be inflated here before onFragmentFirstVisible or the
        // observers touch it.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_classify_detail, container, false
        )
        return binding.root
    }

}
