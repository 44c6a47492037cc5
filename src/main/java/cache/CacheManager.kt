package cache

import common.AppContextProvider
import kit.lib.app.common.cache.CacheManager2

/** The page's "clear cache": empties the app's cache folders. */
object CacheManager {
    fun clear() = CacheManager2.clearAllCache(AppContextProvider.getContext())
}
