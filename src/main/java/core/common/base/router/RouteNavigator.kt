package core.common.base.router

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.BaseActivity
import com.zm.base.router.Navigator
import cache.CacheManager

/**
 * Routing from anywhere: services by path, and pages opened through the navigator of the activity
 * in front.
 */
object RouteNavigator {

    /**
     * Lets Java callers reach the object as instance.
     */
    @JvmField
    val instance: RouteNavigator = this

    /**
     * Renamed so the property's getter does not clash with fun getContext().
     */
    @JvmStatic
    val context: FragmentActivity?
        @JvmName("contextProperty") get() = BaseActivity.getActivity()

    @JvmStatic
    fun getContext(): FragmentActivity? = BaseActivity.getActivity()

    @JvmStatic
    fun <T> getService(path: String): T {
        // The cast is unchecked. A wrong T surfaces as a ClassCastException where the caller uses
        // the value, not here.
        @Suppress("UNCHECKED_CAST")
        return ARouter.getInstance().build(path).navigation() as T
    }

    @JvmStatic
    fun <T> findService(path: String): T? = getService(path)

    @JvmStatic
    fun <T> getProvider(path: String): T? = getService(path)

    /** Builds the route's provider ahead of its first use. */
    @JvmStatic
    fun preload(path: String) {
        // The result is dropped on purpose; only building the provider matters.
        getService<Any>(path)
    }

    @JvmStatic
    @JvmOverloads
    fun navigate(path: String, params: Map<String, Any?> = emptyMap()) {
        val activity = BaseActivity.getActivity()
        // A BaseActivity routes through its own navigator. Any other activity, or none, goes
        // straight to a postcard.
        if (activity is BaseActivity) activity.navigator.navigate(path, params)
        else Navigator.postcard(path).with(Navigator.bundleOf(params)).navigation(activity)
    }

    @JvmStatic
    @JvmOverloads
    fun openPath(path: String, params: Map<String, Any?> = emptyMap()) = navigate(path, params)

    @JvmStatic
    fun back() {
        val activity = BaseActivity.getActivity()
        // With no activity in front nothing happens.
        if (activity is BaseActivity) activity.navigator.back() else activity?.finish()
    }

    @JvmStatic
    fun goBack() = back()

    /** Empties the app's cache folders (the pages' web cache included). */
    @JvmStatic
    fun clearCache() {
        // With no activity in front nothing is cleared.
        BaseActivity.getActivity()?.let { CacheManager.clearAllCache(it) }
    }

    /** Before a tab switch: closes the pages stacked over the tabs. */
    @JvmStatic
    fun prepareTabSwitch(context: Context?) {
        (context as? BaseActivity ?: BaseActivity.getActivity() as? BaseActivity)?.navigator?.backToRoot()
    }

    /** When a page was last opened; callers ignore taps that follow too closely. */
    @JvmStatic
    fun getLastClickTime(): Long = Navigator.lastNavigateTime
}
