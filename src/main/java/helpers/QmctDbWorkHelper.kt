package helpers

import app.locator.UserDatabaseHolder
import configs.Constants
import entity.CollectPlayRecord
import entity.QmctConfig
import entity.SearchCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Local copies of server data kept in Room. */
object QmctDbWorkHelper {
    private val dao get() = UserDatabaseHolder.getInstance().database.playRecordDao()

    fun saveQmctConfig(config: QmctConfig?) {
        config ?: return
        GlobalScope.launch(Dispatchers.IO) { dao.insertQmctConfig(config) }
    }

    fun getQmctConfig(): QmctConfig? = dao.getQmctConfig()

    @get:JvmName("qmctConfigValue")
    val qmctConfig: QmctConfig? get() = getQmctConfig()

    fun config(): QmctConfig? = getQmctConfig()

    fun getConfig(): QmctConfig? = getQmctConfig()

    /** The signed-in user's newest listen records, at most [limit]. */
    fun getRecordList(limit: Int): List<CollectPlayRecord> = dao.getRecordList(Constants.uid(), 1, limit)

    fun findLocalRecords(limit: Int): List<CollectPlayRecord> = getRecordList(limit)

    suspend fun addSearchCache(searchCacheEntity: SearchCacheEntity): Long = dao.insertSearchCache(searchCacheEntity)

    suspend fun deleteAllSearch(): Int = dao.deleteAllSearchCache()

    suspend fun findAllSearch(): List<SearchCacheEntity> = dao.getSearchCacheList()
}
