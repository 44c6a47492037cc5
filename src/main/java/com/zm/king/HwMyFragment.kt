/*
 * Shows the user's header with avatar, name and login button, plus rows that open service,
 * settings, login and profile pages. On first visibility it asks the activity-shared view model to
 * load user info, then registers observers and click handlers. Every observer leads to
 * renewUserUI, which reads the online user from the local database and redraws the header. What is
 * shown and which clicks are wired depend on Constants.settings.tag, and the placeholder avatar
 * depends on Constants.settings.gender.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.BaseActivity
import com.zm.base.BaseFragment
import com.zm.base.ext.gone as hideView
import com.zm.base.ext.loadUrl as loadImage
import com.zm.base.ext.visible as showView
import com.zm.module_hw.R

import configs.Constants

import app.locator.UserDatabaseHolder

import livedata.WxBindStateLiveData

import state.LiveDataExt

import tracker.AnalyticsTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description: 我的
 */
@Route(path = "/module_hw/mine")
class HwMyFragment : BaseFragment() {

    /**
     * Scoped to BaseActivity.activity rather than this fragment, so any fragment using that
     * activity as owner gets the same UserInfoViewModel instance. It is created on first access in
     * onFragmentFirstVisible.
     */
    private val viewModel by lazy {
        ViewModelProvider(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }

    // Runs the block only when the tag contains "yrts" or "qsct"
    private inline fun runIfAllowed(block: () -> Unit) {
        // Both checks ignore case, so "YRTS" or "Qsct" in the tag also pass.
        if (Constants.settings.tag.contains("yrts", true) ||
            Constants.settings.tag.contains("qsct", true)) block()
    }



    /**
     * Three event sources trigger the same database re-read, and the final direct call draws the
     * header at once instead of waiting for the first event.
     */
    private fun observeUserData() {
        AnalyticsTracker.attach(this) {
            renewUserUI()
        }
        // Updates arriving while the fragment is not resumed are dropped, not deferred. A null
        // entity also fails the errorCode check, so no image loads.
        WxBindStateLiveData.observe(this) { entity ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            if (entity?.errorCode == 0) {
                requireView().findViewById<AppCompatImageView>(R.id.ivHead).loadImage(entity.head_img)
            }
        }
        LiveDataExt.observe(this) { renewUserUI() }
        renewUserUI()
    }

    private fun setupClickListeners() {
        // This uses the same case-insensitive check as runIfAllowed, but only "qsct" hides the
        // service row; a tag containing just "yrts" still shows it.
        if (Constants.settings.tag.contains("qsct", true)) {
            val serviceLayout = requireView().findViewById<LinearLayoutCompat>(R.id.llService)
            serviceLayout.hideView()
        } else {
            val serviceLayout = requireView().findViewById<LinearLayoutCompat>(R.id.llService)
            serviceLayout.showView()
            serviceLayout.setOnClickListener {
                navigator().navigate(
                    "/module_task/page",
                    mapOf("show_toolbar" to true,
                        "title" to "在线客服",
                        "url" to "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=&urlTitle=&language=ZHCN"
                    )
                )
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llSetting).setOnClickListener {
            navigator().navigate(
                "/module_mine/setting")
        }
        // Without an allowed tag, the avatar and login button get no click listener at all.
        runIfAllowed {
            requireView().findViewById<AppCompatImageView>(R.id.ivHead).setOnClickListener {
                // loggedIn is read at click time, so a later login changes the destination without
                // re-registering the listener.
                if (!Constants.settings.loggedIn) navigator().navigate("/module_mine/login")
                else navigator().navigate("/module_mine/mycenter")
            }
            requireView().findViewById<AppCompatTextView>(R.id.btnLogin).setOnClickListener {
                navigator().navigate("/module_mine/login")
            }
        }
    }



    /**
     * Needs an existing view, because viewLifecycleOwner is only valid after onCreateView. Every
     * caller here runs from onFragmentFirstVisible onward.
     */
    private fun renewUserUI() {
        // The user lookup runs on IO; view updates resume on Main unless the view is gone by then.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val user = withContext(Dispatchers.IO) {
                UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
            }
            // With no online user in the database, the header keeps whatever it last showed.
            user ?: return@launch
            if (!user.head_img.isNullOrEmpty()) {
                requireView().findViewById<AppCompatImageView>(R.id.ivHead).loadImage(user.head_img)
            } else {
                // Only gender 1 gets the male placeholder; 0, 2 or any other value falls through
                // to the female one.
                if (Constants.settings.gender == 1) requireView().findViewById<AppCompatImageView>(R.id.ivHead).loadImage(R.drawable.img_head_man)
                else requireView().findViewById<AppCompatImageView>(R.id.ivHead).loadImage(R.drawable.img_head_woman)
            }
            // Members never see the login button; for non-members it is hidden unless the tag is
            // allowed, the only case where it is wired.
            if (user.member != 0) {
                requireView().findViewById<AppCompatTextView>(R.id.btnLogin)?.hideView()
            } else if (!Constants.settings.tag.contains("yrts", true) && !Constants.settings.tag.contains("qsct", true)) {
                requireView().findViewById<AppCompatTextView>(R.id.btnLogin)?.hideView()
            }
            // The name is rewritten on every refresh, whichever event triggered it.
            requireView().findViewById<TextView>(R.id.tvUsername)?.text = user.user_name
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hw_mine, container, false)
    }

    /**
     * Order matters: the user-info load starts first, then the observers and listeners, both of
     * which call requireView and rely on the inflated layout.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        viewModel.loadUserInfo()
        observeUserData()
        setupClickListeners()
    }

    /**
     * Only delegates to the base class; no view references are held here to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
