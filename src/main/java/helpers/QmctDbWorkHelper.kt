/*
 * Wraps the play-record DAO of the user database: chapters unlocked on this device, the signed-in
 * user's listen and collect records per album, the stored QmctConfig row and the search history.
 * Record queries are keyed by Constants.uid() at the moment of the call, so their results follow
 * whoever is signed in then. Many members are aliases that end in the same DAO call. Listen
 * records are written through saveListenRecord, which reads the album's existing record first.
 */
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
    /**
     * A getter, so the DAO is looked up through UserDatabaseHolder on each access rather than kept
     * in a field.
     */
    private val dao get() = UserDatabaseHolder.getInstance().database.playRecordDao()

    @JvmField
    val instance = this

    /** Chapters unlocked on this device (is_advertising 1). */
    fun getUnlockedChapters(): List<entity.ChapterListData> = dao.getChapterList()

    fun queryChapterList() = getUnlockedChapters()

    fun queryAllChapters() = getUnlockedChapters()

    suspend fun insertChapter(chapter: entity.ChapterListData): Long = dao.insertChapterListData(chapter)

    /** The signed-in user's record of an album (listen record and collect flag), or null. */
    fun getPlayRecord(albumId: Long): entity.CollectPlayRecord? = dao.getCollectPlayRecord(configs.Constants.uid(), albumId)

    fun getRecord(albumId: Long) = getPlayRecord(albumId)

    fun hasRecord(albumId: Long) = getPlayRecord(albumId) != null

    fun updateRecord(record: entity.CollectPlayRecord) = dao.updateCollectPlayRecord(record)

    fun insertRecord(record: entity.CollectPlayRecord) = dao.insertCollectPlayRecord(record)

    fun getRecordsByLimit(limit: Int): List<entity.CollectPlayRecord> = dao.getRecordList(configs.Constants.uid(), 1, limit)

    /** Keeps [song] as its album's listen record, at [seconds] in, beside the album's collect flag. */
    fun saveListenRecord(song: com.lzx.starrysky.SongInfo, seconds: Int) {
        // The old record is read only to carry its collect flag into the new one; with no old
        // record the flag starts at 0.
        val old = getPlayRecord(song.artistId)
        // A songId that isn't numeric is stored as 0.
        insertRecord(entity.CollectPlayRecord(song.artistId, song.xmlySongId, song.xmlyArtistId, configs.Constants.uid(),
            song.isFree, System.currentTimeMillis(), seconds, song.currentIndex, song.songCover, song.songName,
            song.artist, song.songId.toLongOrNull() ?: 0, old?.isCollect ?: 0, 1, song.categoryId))
    }

    suspend fun getCollectList(limit: Int): List<entity.CollectPlayRecord> =
        dao.getCollectListByUid(configs.Constants.uid(), 1, limit, 0)

    /**
     * A null config is ignored and nothing is written.
     */
    fun saveQmctConfig(config: QmctConfig?) {
        config ?: return
        // Fire-and-forget on the IO dispatcher, so getQmctConfig called straight after this may
        // still return the previous row.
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
