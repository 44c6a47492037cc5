/*
 * Runs the interests page. Categories load into a three-column grid, taps toggle their selection,
 * and submit sends the selected ids with a gender code. A true result records in preferences that
 * the page was shown and routes to the main path, while false shows a failure toast. The page
 * counts as full screen from creation until its view is destroyed.
 */
package com.ys.peaswalk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.PrefsManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.peaswalk.R
import com.ys.peaswalk.adapter.InfoCategoryAdapter
import com.ys.peaswalk.viewmodule.InfoCollectViewModel
import com.zm.base.BaseFragment
import common.AppContextProvider

/** The first-run interests page: pick categories and a gender, submit, then go on to the main page. */
@Route(path = "/app/infocollect")
class InfoCollectFragment : BaseFragment() {

    private val viewModel by lazy { ViewModelProvider(this).get(InfoCollectViewModel::class.java) }
    private val adapter = InfoCategoryAdapter()

    /** A launch page like the splash pages: full screen, so the main page replaces it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MainActivity skips the hot-start splash and notification routes while a full-screen page
        // is current.
        setFullScreen(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setFullScreen(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_info_collect, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvInfoCategory).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@InfoCollectFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position -> adapter.toggleSelected(position) }
        viewModel.categories.observe(viewLifecycleOwner) { adapter.setList(it) }
        viewModel.submitResult.observe(viewLifecycleOwner) { ok ->
            if (ok) {
                PrefsManager.putBoolean("is_infocollect_showed", true)
                navigator.navigate(AppContextProvider.getMainPath())
            } else {
                showToast(getString(R.string.info_submit_failed))
            }
        }
        view.findViewById<View>(R.id.tvInfoSubmit).setOnClickListener {
            // Joins the selected ids with commas: items 3 and 7 selected give "3,7", and no
            // selection gives an empty string.
            val ids = adapter.data.filter { it.isSelected }.joinToString(",") { it.id.toString() }
            // Only rbFemale maps to 2. Any other choice, including no choice (checkedRadioButtonId
            // is -1), maps to 1.
            val gender = if (view.findViewById<RadioGroup>(R.id.rgGender).checkedRadioButtonId == R.id.rbFemale) 2 else 1
            viewModel.submitInfo(ids, gender)
        }
        // Called after both observers are registered, so the categories and the submit result
        // reach this view.
        viewModel.loadCategories()
    }
}
