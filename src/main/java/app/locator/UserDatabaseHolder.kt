/*
 * Keeps one process-wide Room database file named "user", created lazily on the application
 * context by a double-checked singleton.
 */
package app.locator

import android.content.Context
import androidx.room.Room
import com.zm.base.BaseApplication
import repository.UserDatabase
import repository.UserRoomMigration

class UserDatabaseHolder(context: Context) {

    val database: UserDatabase
    // 初始化数据库
    init {
        // allowMainThreadQueries lets the blocking DAO calls run on the main thread, and v3Tov4
        // upgrades a version 3 file.
        database = Room.databaseBuilder(
            context,
            UserDatabase::class.java,
            "user"
        ).addMigrations(UserRoomMigration.v3Tov4)
            .allowMainThreadQueries()
            .build()

    }

    companion object {
        @Volatile
        private var INSTANCE: UserDatabaseHolder? = null

        // 双重检查加锁的单例
        fun getInstance(): UserDatabaseHolder {
            // After construction the unlocked check skips the lock; the inner check stops two
            // racing threads from both building it.
            if (INSTANCE == null) {
                synchronized(UserDatabaseHolder::class) {
                    if (INSTANCE == null) {
                        INSTANCE = UserDatabaseHolder(BaseApplication.getInstance())
                    }
                }
            }
            return INSTANCE!!
        }

    }

}
