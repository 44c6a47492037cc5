package core.common.base.util

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
class TaskExecutor {
    private val handler = Handler(Looper.getMainLooper())

    fun execute(task: () -> Unit) {
        // On the main thread the task runs at once, before execute returns. From any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) task() else handler.post(task)
    }
}
