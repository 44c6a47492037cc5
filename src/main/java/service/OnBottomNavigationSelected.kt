package service

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/** The main screen's bottom navigation, reached as an ARouter service. */
interface OnBottomNavigationSelected : IProvider {
    fun onSelected(path: String)

    /** The names the callers use for onSelected. */
    fun select(path: String) = onSelected(path)

    /**
     * Like select, this only forwards. Implementers handle the path in onSelected.
     */
    fun selectTab(path: String) = onSelected(path)

    fun onVisibleChanged(visible: Boolean)

    fun getFragment(path: String): Fragment?
}
