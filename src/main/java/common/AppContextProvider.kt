package common

import android.content.Context
import com.zm.base.BaseActivity
import com.zm.base.BaseApplication

/** Holds the main screen's route chosen at launch; every reader of the entry route asks here. */
object AppContextProvider {
    /**
     * Volatile, so a route set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var entryRoute = "/app/index"

    fun setEntryRoute(path: String) {
        entryRoute = path
    }

    fun getMainPath(): String = entryRoute

    fun provide(): String = entryRoute

    fun routerPath(): String = entryRoute

    /**
     * Prefers the current activity and falls back to the application.
     */
    fun getContext(): Context = BaseActivity.getActivity() ?: BaseApplication.getContext()
}
