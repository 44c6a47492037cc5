package com.zm.datareport

import app.locator.UserDatabaseHolder
import com.zm.base.Kue
import configs.Constants
import configs.kueRequest
import configs.responseCode
import entity.BigDataReportEntity
import java.util.concurrent.Executors

/**
 * Big-data reporting: each event is queued in Room (big_data_report: act, code) and the queue is
 * sent to the server's report/big_data in batches of BATCH, oldest first; a batch leaves the
 * queue once the server took it, and stays for the next event when it did not.
 */
object BDReportHelper {
    /**
     * Most rows sent in one request.
     */
    const val BATCH = 20
    /**
     * One thread: inserts and flushes run in order, one at a time, so no row is sent by two
     * flushes at once.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** Newcomer dialogs: ev "s" shown / "c" closed, kind "0" red packet / "1" reward card. */
    @JvmStatic
    fun reportNewComerEvent(ev: String, kind: String, flag: String = "") = report("newcomer", listOf(ev, kind, flag))

    @JvmStatic
    fun reportDayAlive(ev: String, params: List<String>) = report("alive_$ev", params)

    /** The event name, its code, then its values. */
    @JvmStatic
    fun reportOneEvent(vararg values: String?) = report(values.getOrNull(0) ?: "", values.drop(1).map { it ?: "" })

    /** A mine-page event: its code and value. */
    @JvmStatic
    fun reportMinePage(ev: String, value: String = "") = report("mine", listOf(ev, value))

    /** An album-page event: its code and values. */
    @JvmStatic
    fun reportAlbumDetailPage(ev: String, vararg values: String) = report("album_detail", listOf(ev) + values)

    /** A listening event: its code and values (e.g. "l", album id, track id). */
    @JvmStatic
    fun reportBigDataTag(ev: String, vararg values: String) = report(ev, values.toList())

    /** A bookstore event: its code, then its values (category, album ids). */
    @JvmStatic
    fun reportStackRoomEvent(ev: String, vararg values: String) = report("stackroom", listOf(ev) + values)

    /** A system-notification event: its name, sub-event and values. */
    @JvmStatic
    fun report(en: String, enSub: String, values: List<String>) = report(en, listOf(enSub) + values)

    private fun report(act: String, values: List<String>) {
        worker.execute {
            // Values joined by "|": ("s", "0", "") becomes "s|0|".
            dao().insertBigDataReport(BigDataReportEntity(act = act, code = values.joinToString("|")))
            // Every event triggers a send of the whole queue.
            flush()
        }
    }

    /** Sends the queue now, off the caller's thread. */
    fun flushQueue() = worker.execute { flush() }

    private fun dao() = UserDatabaseHolder.getInstance().database.bigDataReportDao()

    /** Sends the queue batch by batch while the server takes it. */
    private fun flush() {
        while (true) {
            val batch = dao().getReportTuples(BATCH)
            if (batch.isEmpty()) return
            val answer = Kue.instance.kueRequest().request {
                url = "report/big_data"
                // Synchronous on the worker thread, so the answer is the server's reply.
                isSynch = true
                data = mapOf("uid" to Constants.uid, "udi" to Constants.udi(), "events" to batch.map { mapOf("act" to it.act, "code" to it.code) })
            }
            // A null answer or any non-zero code stops here. The rows stay for the next event or
            // flushQueue().
            if (answer?.responseCode() != 0) return
            // Nothing can insert between the read and this delete, since both run on the worker.
            dao().deleteOldestReports(batch.size)
        }
    }
}
