package service

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/** The main screen's tabs, reached through ARouter at /main/service. */
interface OnBottomNavigationSelected : IProvider {
    /** Shows the tab of this route. */
    fun onSelected(path: String)

    fun select(path: String) = onSelected(path)

    fun selectTab(path: String) = onSelected(path)

    fun onVisibleChanged(visible: Boolean)

    fun getFragment(path: String): Fragment?
}
