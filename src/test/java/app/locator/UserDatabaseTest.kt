/*
 * Robolectric tests of the three DAOs on the app's shared UserDatabase. They cover the online-user
 * row, paging of collected albums and the oldest-first report queue.
 */
package app.locator

import entity.BigDataReportEntity
import entity.CollectPlayRecord
import entity.UserInfoEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDatabaseTest {

    private val db = UserDatabaseHolder.getInstance().database

    @Test
    fun onlineUserIsReturnedUntilAllGoOffline() {
        val dao = db.userInfoDao()
        dao.insert(UserInfoEntity(token = "t1", id = 1, online = 0))
        // errorCode is set after construction, yet it is read back as 7, so the DAO stores it
        // along with the other fields.
        dao.insert(UserInfoEntity(token = "t2", user_name = "ann", id = 2, online = 1, isDelete = true).apply { errorCode = 7 })

        val online = dao.getOnlineUser()!!
        assertEquals(2, online.id)
        assertEquals("ann", online.user_name)
        assertEquals(true, online.isDelete)
        assertEquals(7, online.errorCode)

        // After this, no row is online, and getOnlineUser returns null.
        dao.setAllOffline()
        assertNull(dao.getOnlineUser())
    }

    @Test
    fun collectListPagesNewestFirstAndSkipsUncollected() = runBlocking {
        val dao = db.playRecordDao()
        for (i in 1L..5L) dao.insertCollectPlayRecord(CollectPlayRecord(album_id = i, uid = 9, createtime = i, isCollect = 1))
        dao.insertCollectPlayRecord(CollectPlayRecord(album_id = 6, uid = 9, createtime = 6, isCollect = 0))

        // The default page holds three records: 5, 4, 3, newest createtime first. Album 6 has
        // isCollect 0 and never appears. Offset 3 returns the remaining 2 and 1.
        assertEquals(listOf(5L, 4L, 3L), dao.getCollectListByUid(9).map { it.album_id })
        assertEquals(listOf(2L, 1L), dao.getCollectListByUid(9, mOffSet = 3).map { it.album_id })
    }

    @Test
    fun oldestReportsAreReadAndDeletedTogether() {
        val dao = db.bigDataReportDao()
        for (i in 1..4) dao.insertBigDataReport(BigDataReportEntity(act = "a$i", code = "c$i"))

        // Reading two returns the two reports inserted first. deleteOldestReports(2) then removes
        // exactly those two, leaving a3 and a4.
        assertEquals(listOf("a1", "a2"), dao.getReportTuples(2).map { it.act })
        dao.deleteOldestReports(2)
        assertEquals(listOf("a3", "a4"), dao.getReportTuples(10).map { it.act })
    }
}
