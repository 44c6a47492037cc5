package helper

import android.app.Activity
import java.lang.ref.WeakReference

/** Keeps the launch activity that started the app, without holding it alive. */
class ActivityHelper private constructor() {

    private var launcher: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        // Replaces any earlier activity.
        launcher = WeakReference(activity)
    }

    /**
     * Null before attach or once the activity has been collected.
     */
    fun launcher(): Activity? = launcher?.get()

    companion object {
        private val helper = ActivityHelper()

        // Never null, though typed nullable.
        @JvmStatic
        fun getInstance(): ActivityHelper? = helper
    }
}
