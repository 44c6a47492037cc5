package com.zm.datareport

import app.locator.UserDatabaseHolder
import entity.BigDataReportEntity

/** Big-data reporting: each event waits in the big_data_report queue (BigDataReportDao) to be sent. */
object BDReportHelper {
    @JvmStatic
    fun report(en: String, enSub: String, values: List<String>) {
        UserDatabaseHolder.getInstance().database.bigDataReportDao()
            .insertBigDataReport(BigDataReportEntity(act = en, code = (listOf(enSub) + values).joinToString(",")))
    }
}
