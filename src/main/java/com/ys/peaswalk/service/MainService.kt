/*
 * Routes bottom-navigation selection to the current activity's MainFragment: onSelected forwards a
 * path to every MainFragment among the activity's fragments, and getFragment returns the page the
 * first one holds for that path.
 */
package com.ys.peaswalk.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.peaswalk.component.MainFragment
import com.zm.base.BaseActivity
import service.OnBottomNavigationSelected

//步行一级路由服务
@Route(path = "/main/service")
class MainService : OnBottomNavigationSelected {
    /**
     * Nothing to set up here, because the activity is looked up again on each call.
     */
    override fun init(context: Context?) {
    }

    override fun onSelected(path: String) {
        //遍历当前activity的fragment，找到对应类型，放到里面去处理
        val activity = BaseActivity.getContext()
        if (activity != null) {
            val fragmentList = activity.getSupportFragmentManager().getFragments()
            // Only fragments attached directly to this manager are searched, so if none is a
            // MainFragment the selection is dropped.
            for (fragment in fragmentList) {
                if (fragment is MainFragment) {
                    fragment.switchPage(path)
                }
            }
        }
    }

    override fun onVisibleChanged(visible: Boolean) {
    }

    override fun getFragment(path: String): Fragment? {
        //遍历当前activity的fragment，找到其中一个
        val activity = BaseActivity.getContext()
        if (activity != null) {
            val list = activity.getSupportFragmentManager().getFragments()
            for (fragment in list) {
                if (fragment is MainFragment) {
                    //第一个即可
                    return fragment.getPageFragment(path)
                }
            }
        }
        // Null when no activity is current or no MainFragment is found.
        return null
    }
}
