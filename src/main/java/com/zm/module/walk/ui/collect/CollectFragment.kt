/*
 * Loads the collected albums each time the fragment resumes, capped by the record limit from the
 * config, and opens an album when one is tapped. onCreateView makes the binding.
 * onFragmentFirstVisible wires the title, the back icon, the list and the tap handler. The adapter
 * is shared by the resume load and the tap handler, so a tap reads the list that the last resume
 * put in.
 */
package com.zm.module.walk.ui.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.zm.base.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.component.adapter.CollectAdapter
import com.zm.module.walk.databinding.FragmentCollectBinding
import configs.Constants
import helpers.QmctDbWorkHelper
import kotlinx.coroutines.launch

/**
 * The collected albums (/module_walk/collect {showBack}), newest first, from Room; VIP users see
 * vip_record_album of them, others record_album, as with listen records. A tap opens the album.
 */
class CollectFragment : BaseFragment() {
    private lateinit var binding: FragmentCollectBinding
    private val adapter by lazy { CollectAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_collect, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // VIP needs all three: a signed-in user, a config, and an online user whose member is 2.
        // With no config, even a member-2 user counts as not VIP.
        val vip = Constants.isLogin() && QmctDbWorkHelper.getConfig() != null &&
            app.locator.UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()?.member == 2
        // This is null when there is no config or the config has no record section.
        val limit = QmctDbWorkHelper.getConfig()?.record?.let { if (vip) it.vip_record_album else it.record_album }
        // If no limit came from the config, VIP gets 20 and everyone else gets 3. With no config
        // at all, vip is false, so the limit is 3. The query runs in the view's lifecycle scope,
        // so it stops with the view.
        viewLifecycleOwner.lifecycleScope.launch { adapter.setList(QmctDbWorkHelper.getCollectList(limit ?: if (vip) 20 else 3)) }
    }

    override fun onFragmentFirstVisible() {
        binding.tvTitle.setText(R.string.my_collect)
        // The back icon shows when arguments are missing, or when showBack is absent or true; only
        // an explicit false hides it.
        binding.ivBack.visibility = if (arguments?.getBoolean("showBack", true) != false) View.VISIBLE else View.GONE
        binding.ivBack.setOnClickListener { navigator.back() }
        binding.recyclerView.adapter = adapter
        // The albumId comes from the adapter item at the tapped position.
        adapter.setOnItemClickListener { _, _, position ->
            navigator.navigate("/module_walk/article_detail_page", mapOf("albumId" to adapter.getItem(position).album_id))
        }
    }
}
