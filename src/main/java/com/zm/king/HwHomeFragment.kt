/*
 * Builds one bottom radio button per entry of tabs, and a click swaps that tab's routed page into
 * flMainPage. Pages are tagged in the child fragment manager by their route path. Each one is
 * created once through ARouter and is later only hidden or shown. When the view is made, the first
 * tab is checked and its page shown.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.BaseFragment
import com.zm.module_hw.R

/**
 * The hw skin's home, where the splash leads once init is done: the white-noise page and the hw
 * mine tab, one bottom tab each.
 */
@Route(path = "/module_hw/index")
class HwHomeFragment : BaseFragment() {

    private val tabs = listOf("首页" to "/module_flavor/home", "我的" to "/module_hw/mine")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val group = view.findViewById<RadioGroup>(R.id.rgMainTabs)
        tabs.forEach { (title, path) ->
            val button = layoutInflater.inflate(R.layout.item_main_tab, group, false) as RadioButton
            // RadioGroup keeps its single choice by view id, so each inflated button needs an id
            // of its own.
            button.id = View.generateViewId()
            button.text = title
            button.setOnClickListener { switchPage(path) }
            group.addView(button)
        }
        // check only marks the button and fires no click listener, so the first page is shown by
        // the call below.
        group.check(group.getChildAt(0).id)
        switchPage(tabs[0].second)
    }

    /** Shows the tab page of [path], creating it the first time. */
    fun switchPage(path: String) {
        val transaction = childFragmentManager.beginTransaction()
        // Hiding every child first leaves at most the chosen page visible, whichever tab was shown
        // before.
        childFragmentManager.fragments.forEach { transaction.hide(it) }
        val page = childFragmentManager.findFragmentByTag(path)
        if (page != null) transaction.show(page)
        else transaction.add(R.id.flMainPage, ARouter.getInstance().build(path).navigation(context) as Fragment, path)
        // The commit runs at once, so a quick second tap finds the page just added by its tag
        // instead of adding a duplicate.
        transaction.commitNowAllowingStateLoss()
    }
}
