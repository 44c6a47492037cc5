package com.ys.peaswalk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ys.peaswalk.R
import com.ys.peaswalk.view.CustomRadioButton
import com.ys.peaswalk.viewmodule.MainViewModel
import com.zm.base.BaseFragment

/** The tabbed home: one bottom tab per nav tab from the server, each showing its routed page. */
@Route(path = "/app/index")
class MainFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the loaded tabs outlive this fragment's view.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(MainViewModel::class.java) }

    private lateinit var tabs: RadioGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs = view.findViewById(R.id.rgMainTabs)
        // All buttons are rebuilt on each delivery, so a reload never duplicates tabs.
        viewModel.navTabsData.observe(viewLifecycleOwner) { list ->
            tabs.removeAllViews()
            list.forEach { tab ->
                val button = layoutInflater.inflate(R.layout.item_main_tab, tabs, false) as CustomRadioButton
                // Each button needs its own id for the RadioGroup to check one at a time.
                button.id = View.generateViewId()
                button.text = tab.title
                // switchPage matches this tag against the path to decide which button is checked.
                button.tag = tab.path
                button.setOnClickListener { switchPage(tab.path) }
                tabs.addView(button)
            }
            // Tabs loaded again (a hot start's splash reloads them) keep the tab that was shown.
            val shown = childFragmentManager.fragments.firstOrNull { !it.isHidden }?.tag
            (list.firstOrNull { it.path == shown } ?: list.firstOrNull())?.let { switchPage(it.path) }
        }
        // Loads only when the activity holds no tabs yet. A recreated view reuses the ones already
        // loaded.
        if (viewModel.navTabsData.value == null) viewModel.getNavTabs()
        // The chapter unlock and skip-intro settings the album pages and the player read.
        viewModel.getQmctConfig()
    }

    /** Shows the tab page of [path], creating it the first time. */
    fun switchPage(path: String) {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        // Every child is hidden first, so after the commit only the chosen page shows.
        manager.fragments.forEach { transaction.hide(it) }
        val page = getPageFragment(path)
        if (page != null) {
            transaction.show(page)
        } else {
            (ARouter.getInstance().build(path).navigation(context) as? Fragment)?.let {
                // The path doubles as the fragment tag, which is how getPageFragment finds the
                // page next time.
                transaction.add(R.id.flMainPage, it, path)
            }
        }
        // Committed now so getPageFragment and the buttons see the change at once. State loss is
        // allowed so a switch after state save still applies.
        transaction.commitNowAllowingStateLoss()
        for (i in 0 until tabs.childCount) {
            val button = tabs.getChildAt(i) as CustomRadioButton
            // Only the button whose tag equals path is checked. An unknown path leaves none
            // checked.
            button.isChecked = button.tag == path
        }
    }

    fun getPageFragment(path: String): Fragment? = childFragmentManager.findFragmentByTag(path)
}
