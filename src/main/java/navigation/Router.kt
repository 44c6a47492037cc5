package navigation

import core.common.base.router.RouteNavigator
import service.OnBottomNavigationSelected

/** Opens the page a home item points at. */
object Router {
    private const val DISTINCTION_RANK = 1
    private const val DISTINCTION_CATEGORY = 2

    /** Opens album [albumId]; [from] says where the tap came from (-2 is the home banner). */
    fun openAlbum(from: Int, albumId: Long) {
        // from is not passed on. Every album opens the same page, marked as not coming from
        // search.
        RouteNavigator.navigate("/module_walk/article_detail_page", mapOf("albumId" to albumId, "isformsearch" to false))
    }

    /** [distinction] 0 is an album, 1 the rank tab, 2 a category page. */
    fun navigate(distinction: Int, id: Long, categoryId: Long) {
        // Any distinction other than 1 or 2, not only 0, opens album id. categoryId is used only
        // for 2.
        when (distinction) {
            DISTINCTION_RANK -> RouteNavigator.getService<OnBottomNavigationSelected>("/main/service").select("/module_walk/index")
            DISTINCTION_CATEGORY -> RouteNavigator.navigate("/module_stackroom/classify", mapOf("categoryId" to categoryId))
            else -> openAlbum(0, id)
        }
    }
}
