package com.zm.base

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.zm.base.router.Navigator

/**
 * Base of the app's activities: keeps the activity in front reachable statically, and owns the
 * navigator that stacks routed pages in the activity's content.
 */
open class BaseActivity : AppCompatActivity() {

    val navigator: Navigator by lazy { Navigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here and again in onResume, so the most recently resumed activity is the one
        // returned.
        current = this
    }

    override fun onResume() {
        super.onResume()
        current = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if this is still the current one, so an older activity's destroy doesn't
        // wipe a newer one.
        if (current === this) current = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val page = navigator.currentFragment()
        // The page gets the key first.
        if (page is BaseFragment && page.onKeyDown(keyCode, event)) return true
        // Back pops a page while more than one is stacked. At the last page the activity's default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && navigator.size() > 1) {
            navigator.back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @Volatile
        private var current: FragmentActivity? = null

        /** The activity in front; callers that read it as a property expect one to be there. */
        @JvmStatic
        val activity: FragmentActivity
            /**
             * Throws when no activity is current. getActivity() gives a nullable read instead.
             */
            @JvmName("activityProperty") get() = current!!

        @JvmStatic
        val context: FragmentActivity?
            @JvmName("contextProperty") get() = current

        @JvmStatic
        fun getActivity(): FragmentActivity? = current

        @JvmStatic
        fun getContext(): FragmentActivity? = current
    }
}
