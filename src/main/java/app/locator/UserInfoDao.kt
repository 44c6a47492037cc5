/*
 * Room DAO for user_info rows, where online = 1 selects the current user and setAllOffline clears
 * that flag on every row.
 */
package app.locator

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import entity.UserInfoEntity

@Dao
interface UserInfoDao {

    /**
     * If several rows are online, LIMIT 1 returns only one of them; it returns null if none are
     * online.
     */
    @Query("SELECT * FROM user_info WHERE online = 1 LIMIT 1")
    fun getOnlineUser(): UserInfoEntity?

    @Query("SELECT * FROM user_info WHERE member = 0 LIMIT 1")
    fun getNonMemberUser(): UserInfoEntity?


    @Query("DELETE FROM user_info WHERE id = :uid")
    fun deleteUserById(uid: Int)

    @Query("DELETE FROM user_info")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
     fun insert(userInfoEntity: UserInfoEntity)

    @Query("UPDATE user_info SET online = 0")
    fun setAllOffline()

    @Update
    fun updateUserInfo(userInfoEntity: UserInfoEntity ?)
}
