/*
 * Reads the online user from the local user database once, when the view is made, and fills the
 * name, id and phone fields. Nothing refreshes these fields while the page stays open.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.locator.UserDatabaseHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.zm.base.BaseFragment

/** 个人中心: the signed-in user's name, id and phone; an unbound phone opens the bind page. */
@Route(path = "/module_mine/mycenter")
class MyCenterFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigator.back() }
        val user = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()
        // With no online user, user is null, so the name is empty and the id line reads "ID: 0".
        view.findViewById<TextView>(R.id.tv_user_name).text = user?.user_name
        view.findViewById<TextView>(R.id.tv_user_id).text = "ID: ${user?.id ?: 0}"
        val phone = view.findViewById<TextView>(R.id.tv_phone)
        // isNullOrEmpty is true for a null user, a null phone and an empty phone alike. In all
        // three cases the field shows the bind prompt and becomes clickable.
        if (user?.bingPhone.isNullOrEmpty()) {
            phone.text = "绑定手机"
            phone.setOnClickListener { navigator.navigate("/module_mine/index/phonelogin") }
        } else phone.text = user?.bingPhone
    }
}
