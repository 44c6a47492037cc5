/*
 * Room DAO using big_data_report as a queue: rows are inserted, then read and deleted lowest id
 * first.
 */
package app.locator

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.BigDataReportEntity
import entity.ReportTuple

@Dao
interface BigDataReportDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBigDataReport(data: BigDataReportEntity)

    @Query("SELECT act,code FROM big_data_report ORDER BY id ASC LIMIT:limit")
    fun getReportTuples(limit: Int): List<ReportTuple>

    /**
     * Matches the order and limit of getReportTuples, so passing the same limit after a read drops
     * the rows just read.
     */
    @Query("DELETE FROM big_data_report WHERE id IN(SELECT id FROM big_data_report ORDER BY id ASC LIMIT :limit)")
    fun deleteOldestReports(limit: Int)
}
