package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A big-data report event waiting in the queue to be sent.
 */
@Entity(tableName = "big_data_report")
data class BigDataReportEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var act: String = "",
    var code: String = ""
)

/**
 * The act and code of a report without its row id.
 */
data class ReportTuple(val act: String, val code: String)
