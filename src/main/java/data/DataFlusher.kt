package data

import com.zm.datareport.BDReportHelper

/** The page's "flush data": sends the big-data reports still queued. */
object DataFlusher {
    /**
     * Only forwards to BDReportHelper, which decides what is queued and when it is sent.
     */
    fun flush() = BDReportHelper.flushQueue()
}
