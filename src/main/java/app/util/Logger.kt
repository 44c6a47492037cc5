/*
 * Sends every log call, whether from the static methods or from a Tagged instance, to write. write
 * prints to logcat and, while recording is on, also adds "tag: message" to a bounded buffer in
 * memory. setEnabled starts or stops recording.
 */
package app.util

import android.app.AlertDialog
import android.content.Context
import android.util.Log

/**
 * The app's one log facade over android.util.Log. What it writes is also kept in memory,
 * so the hidden viewer in settings can show the latest lines when logging is enabled.
 */
object Logger {
    private const val DEFAULT_TAG = "App"
    /**
     * The buffer keeps the newest 500 lines: the 501st addition removes the oldest, so the size is
     * never above 500 after a write.
     */
    private const val MAX_LINES = 500

    private val lines = ArrayDeque<String>()

    @JvmField
    val instance: Logger = this

    @JvmField
    val log: Logger = this

    @JvmField
    val log2: Logger = this

    @JvmStatic
    fun d(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun log(msg: String?) = write(Log.DEBUG, DEFAULT_TAG, msg)

    @JvmStatic
    fun e(msg: String?) = write(Log.ERROR, DEFAULT_TAG, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun tag(tag: String?) = Tagged(tag ?: DEFAULT_TAG)

    @JvmStatic
    fun tagged(tag: String?) = tag(tag)

    @JvmStatic
    fun withTag(tag: String?) = tag(tag)

    @JvmStatic
    fun logger(tag: String?) = tag(tag)

    /** Turns the in-app log viewer's recording on or off. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setEnabled(context: Context, enabled: Boolean) {
        // Turning recording off drops the buffered lines, so a later open shows only lines written
        // after recording is turned back on.
        if (!enabled) synchronized(lines) { lines.clear() }
        recording = enabled
    }

    /** Shows the recorded lines, newest last. */
    @JvmStatic
    fun open(context: Context) {
        val text = synchronized(lines) { lines.joinToString("\n") }
        AlertDialog.Builder(context).setTitle("Log").setMessage(text.ifEmpty { "-" })
            .setPositiveButton(android.R.string.ok, null).show()
    }

    @Volatile
    private var recording = false

    private fun write(priority: Int, tag: String?, msg: String?) {
        val t = tag ?: DEFAULT_TAG
        // A null tag falls back to App and a null message is logged as the text null, so Log is
        // never given a null.
        val m = msg ?: "null"
        Log.println(priority, t, m)
        if (recording) synchronized(lines) {
            lines.addLast("$t: $m")
            if (lines.size > MAX_LINES) lines.removeFirst()
        }
    }

    /**
     * Binds a tag once so that callers can write Logger.tag("x").d(msg); each method passes to
     * write at DEBUG, INFO or ERROR.
     */
    class Tagged internal constructor(private val tag: String) {
        fun d(msg: String?) = write(Log.DEBUG, tag, msg)
        fun log(msg: String?) = write(Log.DEBUG, tag, msg)
        fun print(msg: String?) = write(Log.DEBUG, tag, msg)
        fun debug(msg: String?) = write(Log.DEBUG, tag, msg)
        fun info(msg: String?) = write(Log.INFO, tag, msg)
        fun e(msg: String?) = write(Log.ERROR, tag, msg)
        fun error(msg: String?) = write(Log.ERROR, tag, msg)
        fun exception(t: Throwable?) = write(Log.ERROR, tag, Log.getStackTraceString(t))
    }
}
