package com.zm.base

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.router.Navigator
import com.zm.base.util.ToastUtils

/**
 * Base of the routed pages: injects @Autowired route arguments, reports the first time the page
 * shows, and reaches the activity's navigator.
 */
open class BaseFragment : Fragment() {

    var isFullScreen = false
        private set

    private var firstVisible = true

    val navigator: Navigator
        get() = (requireActivity() as BaseActivity).navigator

    fun navigator(): Navigator = navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so @Autowired fields are set by the time subclasses'
        // onCreate code runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Fires on the first resume after each view creation, since onDestroyView resets the flag.
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
        onVisible()
    }

    /** A view made again (a pager page brought back) gets its first-visible setup again. */
    override fun onDestroyView() {
        super.onDestroyView()
        firstVisible = true
    }

    open fun onFragmentFirstVisible() {}

    /** Each time the page comes to the front. */
    open fun onVisible() {}

    /** True when the page has handled the key. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    fun setFullScreen(fullScreen: Boolean) {
        isFullScreen = fullScreen
        // The flag is kept even with no activity, but then the window is left as it is.
        val window = activity?.window ?: return
        if (fullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun showToast(text: String?) = ToastUtils.show(text)

    fun toast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Null or empty text, or a detached fragment, shows nothing.
        if (!text.isNullOrEmpty()) Toast.makeText(context ?: return, text, duration).show()
    }

    fun closeSoftInput() {
        // Uses the focused view first, else this page's root. With neither there is nothing to
        // hide.
        val view = activity?.currentFocus ?: view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
