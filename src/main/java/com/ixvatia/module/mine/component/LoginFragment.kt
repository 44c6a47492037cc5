package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.BaseFragment

/** 登录: opens the phone login; closes once a user has signed in. */
@Route(path = "/module_mine/login")
class LoginFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigator.back() }
        view.findViewById<View>(R.id.button_phone_login).setOnClickListener {
            navigator.navigate("/module_mine/index/phonelogin")
        }
        UserInfoViewModel.userInfoBus().observe(this, Observer {
            if (it.errorCode == 0 && it.member != 0) navigator.back()
        })
    }
}
