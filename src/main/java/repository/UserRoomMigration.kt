/*
 * Holds the Room migration from schema 3 to 4.
 */
package repository

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UserRoomMigration {

    /** Version 4 added the queue of big-data reports. */
    @JvmField
    val v3Tov4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets this step run on a database that already has the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS `big_data_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `act` TEXT NOT NULL, `code` TEXT NOT NULL)")
        }
    }
}
