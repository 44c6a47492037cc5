package app.util

import com.zm.base.util.DialogPool

/** The app's dialog pools by name ("main" is the home page's). */
object DialogPoolHolder {
    private val pools = HashMap<String, DialogPool>()

    @JvmField
    val gameAdDialog = this

    /**
     * A name's pool is made on first ask and kept for the process. The HashMap has no lock.
     */
    @JvmStatic
    operator fun get(name: String): DialogPool = pools.getOrPut(name) { DialogPool() }

    @JvmStatic
    fun pool(name: String) = get(name)

    @JvmStatic
    fun getPool(name: String) = get(name)
}
