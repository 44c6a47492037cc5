/*
 * Builds the mine tab. Four entries each route to a page through the activity's navigator. The
 * header shows either the guest prompt or the stored user name, and it is redrawn whenever a user
 * is posted on the shared bus, so sign-ins and logouts made elsewhere update it.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.BaseFragment
import configs.Constants

/** 我的 tab: the user, and the message, feedback and settings pages. */
@Route(path = "/module_mine/index")
class MineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.user_info).setOnClickListener {
            // Guest status is read at click time, so a user who has signed in since the view was
            // built goes to the center page rather than to login.
            navigator.navigate(if (Constants.isGuest()) "/module_mine/login" else "/module_mine/mycenter")
        }
        view.findViewById<View>(R.id.message).setOnClickListener { navigator.navigate("/module_mine/message") }
        view.findViewById<View>(R.id.feedback).setOnClickListener { navigator.navigate("/module_mine/feedback_send") }
        view.findViewById<View>(R.id.setting).setOnClickListener { navigator.navigate("/module_mine/setting") }
        UserInfoViewModel.userInfoBus().observe(this, Observer { showUser() })
        // Fills the header at once instead of waiting for the next post on the bus.
        showUser()
    }

    private fun showUser() {
        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            if (Constants.isGuest()) "登录/注册" else Constants.userName()
    }
}
