/*
 * Builds the category tabs once the view model's category list arrives, then opens the tab whose
 * id matches the categoryId argument. The observer is registered before loadClassify(), so the
 * first answer is caught.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.base.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.TypeFragmentAdapter
import com.zm.module.walk.viewmodel.WalkViewModel

/** The category page: one TypeDetailFragment tab per category, opened at the category tapped. */
@Route(path = "/module_stackroom/classify")
class ClassifyFragment : BaseFragment() {

    private val vm by lazy { ViewModelProvider(this).get(WalkViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_classify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle gives 0, the same as a missing key.
        val categoryId = arguments?.getLong("categoryId") ?: 0L
        val pager = view.findViewById<ViewPager>(R.id.vpClassify)
        view.findViewById<View>(R.id.tvBack).setOnClickListener { navigator.back() }
        vm.classify.observe(viewLifecycleOwner) { tabs ->
            if (tabs == null || pager.adapter != null) return@observe
            pager.adapter = TypeFragmentAdapter(childFragmentManager, tabs.map { TypeDetailFragment.newInstance(it.id) }, tabs)
            // indexOfFirst gives -1 when no tab matches, which becomes the first tab. For example,
            // ids [3, 7] with categoryId 7 open index 1, and with 9 open index 0.
            pager.currentItem = tabs.indexOfFirst { it.id == categoryId }.coerceAtLeast(0)
        }
        vm.loadClassify()
    }
}
