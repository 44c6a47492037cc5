/*
 * Measures the size of the app's cache folders and deletes their contents.
 */
package cache

import android.content.Context
import common.AppContextProvider
import java.io.File
import java.util.Locale

/** The app's cache folders: their size for the settings page, and clearing them (the page's "clear cache"). */
object CacheManager {

    /**
     * Adds up every file below the folder, including those in subfolders. For example, 1,536 bytes
     * formats as 1.50 KB and 3,145,728 bytes as 3.00 MB.
     */
    fun totalCacheSize(cacheDir: File): String = format(cacheDir.walk().filter { it.isFile }.sumOf { it.length() })

    fun clearAllCache(context: Context) {
        // Deletes what the folders hold but keeps the folders themselves; a missing external cache
        // is skipped.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun format(bytes: Long): String {
        val kb = bytes / 1024.0
        return when {
            kb < 1024 -> String.format(Locale.US, "%.2f KB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2f MB", kb / 1024)
            else -> String.format(Locale.US, "%.2f GB", kb / 1024 / 1024)
        }
    }

    fun clear() = clearAllCache(AppContextProvider.getContext())
}
