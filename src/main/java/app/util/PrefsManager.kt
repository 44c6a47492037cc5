package app.util

import configs.getPrefs

/** Boolean switches kept in the app's one preference store (configs.getPrefs). */
object PrefsManager {
    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = getPrefs().getBoolean(key, default)

    /**
     * apply writes to disk later, but a read right after already sees the new value.
     */
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = getPrefs().edit().putBoolean(key, value).apply()
}
