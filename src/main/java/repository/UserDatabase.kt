/*
 * Declares the Room database over eight entity tables at schema version 4, without exporting its
 * schema. The user_info DAO is built by the project itself, while Room generates the other two
 * DAOs.
 */
package repository

import androidx.room.Database
import androidx.room.RoomDatabase
import app.locator.BigDataReportDao
import app.locator.PlayRecordDao
import app.locator.UserInfoDao
import app.locator.UserInfoDaoImpl
import entity.BigDataReportEntity
import entity.ChapterListData
import entity.CollectPlayRecord
import entity.ItemBackAlbum
import entity.ItemBackPlay
import entity.QmctConfig
import entity.SearchCacheEntity
import entity.UserInfoEntity

@Database(
    entities = [UserInfoEntity::class, CollectPlayRecord::class, QmctConfig::class, ChapterListData::class,
        ItemBackPlay::class, ItemBackAlbum::class, SearchCacheEntity::class, BigDataReportEntity::class],
    version = 4,
    exportSchema = false
)
abstract class UserDatabase : RoomDatabase() {

    /**
     * This DAO is built on first use from this database and then reused, so every caller of
     * userInfoDao gets the same instance.
     */
    private val userInfoDao by lazy { UserInfoDaoImpl(this) }

    /** The project's own user_info DAO. */
    fun userInfoDao(): UserInfoDao = userInfoDao

    /**
     * Room generates the implementations of both abstract DAO getters.
     */
    abstract fun playRecordDao(): PlayRecordDao

    abstract fun bigDataReportDao(): BigDataReportDao
}
