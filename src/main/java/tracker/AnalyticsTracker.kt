package tracker

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Follows a page's visits: [onShow] runs each time the page comes to the front. */
object AnalyticsTracker {

    fun attach(owner: LifecycleOwner, onShow: () -> Unit) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Runs on every resume, the first one included, not just once per page.
            override fun onResume(owner: LifecycleOwner) = onShow()
        })
    }
}
