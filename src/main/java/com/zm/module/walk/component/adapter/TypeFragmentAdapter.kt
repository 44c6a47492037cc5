/*
 * Backs a tabbed pager with a fixed list of fragments, using the category entry at the same index
 * as each page's title.
 */
package com.zm.module.walk.component.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zm.base.BaseFragment
import com.zm.module.walk.data.ClassifyEntity

/**
 * The behavior flag resumes only the current page. Pages are paired with tabs by index, so tabs
 * needs at least as many entries as fragList.
 */
class TypeFragmentAdapter(fm: FragmentManager, private val fragList: List<BaseFragment>, private val tabs: ArrayList<ClassifyEntity>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The page count comes from fragList alone.
     */
    override fun getCount(): Int {
        return fragList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].category_name
    }
}
