package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.ixvatia.module.mine.service.MineService
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.ys.peaswalk.wxapi.WXEntryActivity
import com.zm.base.BaseFragment
import livedata.LoginLiveData

/** 登录: opens the phone login, or signs in with WeChat; closes once a user has signed in. */
@Route(path = "/module_mine/login")
class LoginFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigator.back() }
        view.findViewById<View>(R.id.button_phone_login).setOnClickListener {
            navigator.navigate("/module_mine/index/phonelogin")
        }
        // WeChat login: WeChat's reply reaches WXEntryActivity, and LoginLiveData follows the sign-in
        // (0 progress, 1 signed in, 2 failed). A state left from an earlier sign-in is not this page's.
        var asked = false
        view.findViewById<View>(R.id.button_wx_login).setOnClickListener {
            asked = true
            MineService.sendAuth(WXEntryActivity.LOGIN)
        }
        LoginLiveData.observe(viewLifecycleOwner, Observer {
            if (!asked) return@Observer
            // The spinner shows only while in progress (0). Both success and failure hide it.
            view.findViewById<View>(R.id.progressbar_loading).visibility = if (it == 0) View.VISIBLE else View.GONE
            if (it == 1) signedIn()
        })
        UserInfoViewModel.userInfoBus().observe(this, Observer {
            // A reply counts as signed in only when errorCode is 0 and member is nonzero.
            if (it.errorCode == 0 && it.member != 0) signedIn()
        })
    }

    /**
     * Kept on the fragment, not the view, so the page goes back only once even when both observers
     * fire.
     */
    private var closed = false

    /** A WeChat sign-in reports on both the user bus and LoginLiveData: the page closes once. */
    private fun signedIn() {
        if (closed) return
        closed = true
        navigator.back()
    }
}
