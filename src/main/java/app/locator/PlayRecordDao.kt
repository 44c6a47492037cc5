/*
 * Room DAO over the collectplayrecord table plus several cache tables: config, chapters, back
 * play, back album and search history. Record queries filter by uid and by the isCollect or
 * isRecordTag flag, newest createtime first, paged with limit and offset. Every insert uses
 * REPLACE, so a row with an existing key overwrites the stored one. Suspend members must be called
 * from a coroutine; the others block the calling thread.
 */
package app.locator

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import entity.ChapterListData
import entity.CollectPlayRecord
import entity.ItemBackAlbum
import entity.ItemBackPlay
import entity.QmctConfig
import entity.SearchCacheEntity

@Dao
interface PlayRecordDao {
    /**
     * With the defaults this returns the three newest rows with isCollect = 1; mOffSet skips that
     * many rows, so offset 3 with limit 3 gives the second page.
     */
    @Query("select * from collectplayrecord   where uid=:uid and isCollect = :collect order by createtime desc limit :mLimit offset :mOffSet ")
    suspend fun getCollectListByUid(uid: Int,collect:Int=1,mLimit:Int?=3,mOffSet:Int=0): List<CollectPlayRecord>

    /**
     * Uses the same paging as getCollectListByUid but filters on isRecordTag, and it is not
     * suspend.
     */
    @Query("select * from collectplayrecord   where uid=:uid and isRecordTag = :record order by createtime desc limit :mLimit offset :mOffSet ")
    fun  getRecordList(uid: Int,record:Int=1,mLimit:Int?=3,mOffSet:Int=0): List<CollectPlayRecord>

    /**
     * Returns null when this uid has no row for the album.
     */
    @Query("select * from collectplayrecord where uid = :uid and album_id = :albumId")
    fun getCollectPlayRecord(uid: Int,albumId:Long): CollectPlayRecord?


    @Query("select isCollect from collectplayrecord where uid=:uid and album_id=:worksId")
    fun getIsCollected(uid: Int,worksId:Long): Int

    @Query("select isCollect from collectplayrecord where uid=:uid and album_id=:worksId")
    fun getCollectStatus(uid: Int,worksId:Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCollectPlayRecord(works: CollectPlayRecord):Unit

    @Query("select * from collectplayrecord where uid = :uid order by createtime desc")
    fun  getCollectRecordsByUid(uid:Int): List<CollectPlayRecord>

    @Update
    fun  updateCollectPlayRecord(work: CollectPlayRecord):Unit

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQmctConfig(works: QmctConfig):Long

    /**
     * The query has no WHERE or LIMIT, so Room maps the first row it gets, or returns null when
     * the table is empty.
     */
    @Query("select * from qmctconfig")
    fun getQmctConfig(): QmctConfig?

    @Query("SELECT * FROM chapter_data")
    fun getChapterList(): List<ChapterListData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun  insertChapterListData(chapterListData: ChapterListData):Long

    // 添加单个ItemBackPlay记录，ID重复时替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItemBackPlay(itemBackPlay: ItemBackPlay):Long

    // 添加单个ItemBackAlbum记录，ID重复时替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun  insertItemBackAlbum(itemBackAlbum: ItemBackAlbum):Long


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchCache(searchCacheEntity: SearchCacheEntity):Long

    @Update
    suspend fun  update(searchCacheEntity: SearchCacheEntity)

    /**
     * Sorts by highest id first, so newer searches come first as long as ids grow with each
     * insert.
     */
    @Query("SELECT * FROM search_cache order by id desc")
    suspend fun getSearchCacheList(): List<SearchCacheEntity>

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM search_cache")
    suspend fun deleteAllSearchCache(): Int


    // 查询back_play表中的所有记录，返回List<ItemBackPlay>
    @Query("SELECT * FROM back_play")
    suspend fun getBackPlays(): List<ItemBackPlay>

    // 查询back_album表中的所有记录，返回List<ItemBackAlbum>
    @Query("SELECT * FROM back_album")
    suspend fun getBackAlbums(): List<ItemBackAlbum>


    // 清空back_play表
    @Query("DELETE  from back_play")
    suspend fun deleteAllBackPlays():Int

    @Query("DELETE  from back_album ")
    suspend fun deleteAllBackAlbums():Int
}
