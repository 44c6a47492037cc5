/*
 * Runs the app's dialogs inside a Robolectric activity by putting each one on a DialogPool queue,
 * then checks what it shows and what it does. The cases are a countdown close button, a newcomer
 * claim that passes through a video ad to a reward card, a reward card that downloads an APK after
 * its ad, and the order in which queued dialogs appear. idle moves the main looper's clock forward
 * so posted countdowns and delays run. until polls for work done off the main thread, such as HTTP
 * calls to the local ApiServer. Tests that start a server leave it in server, and stop shuts it
 * down after each test.
 */
package component

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import apiserver.ApiServer
import app.locator.UserDatabaseHolder
import app.util.DialogPoolHolder
import base.AdView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.BaseActivity
import com.zm.base.Kue
import com.zm.base.util.DialogPool
import com.zm.libSettings.R
import configs.kueOf
import configs.parseResponse
import configs.sharedPrefs
import entity.NewUserRedPacketDialogEntity
import entity.UserInfoEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.IWalkService
import utils.download.DownloadEntrance
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val fm = activity.supportFragmentManager
    /**
     * notifyQueueLoad is called once here so that dialogs enqueued on this pool show at once.
     * queuedDialogsShowOneAtATimeByPriority shows that a pool keeps its dialogs back until this
     * call.
     */
    private val pool = DialogPoolHolder["main"].also { it.notifyQueueLoad() }
    private var server: ApiServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * idleFor runs every main-looper task that falls due within ms of simulated time. With the
     * default 0, only tasks already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun until(what: String, done: () -> Boolean) {
        // This tries up to 100 rounds of a 50 ms real sleep plus 100 ms of looper time, so it
        // waits at most about 5 s of real time and 10 s of looper time. The return inside the
        // inline repeat leaves until itself. If the condition never holds, it fails with the given
        // description.
        repeat(100) { if (done()) return; Thread.sleep(50); idle(100) }
        throw AssertionError("never: $what")
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)

    /**
     * single() throws if the content frame holds no AdView or more than one, so calling this also
     * asserts that exactly one ad is on screen.
     */
    private fun ad(): AdView = activity.findViewById<FrameLayout>(android.R.id.content).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<AdView>().single()
    }

    /**
     * Matches the button text exactly and throws NoSuchElementException when no button has that
     * text.
     */
    private fun AdView.control(word: String) =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<Button>().first { it.text == word }

    private fun signIn() {
        server = ApiServer.startForApp()
        // Makes a synchronous tourist login with udi d1. The parsed user is stored in the app's
        // user database with online set to 1.
        val user = Kue.get().kueOf().request { url = "common/login/temp"; isSynch = true; data = mapOf("udi" to "d1") }!!
            .parseResponse(UserInfoEntity::class.java).apply { online = 1 }
        UserDatabaseHolder.getInstance().database.userInfoDao().insert(user)
    }

    private fun routeWalkService() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        // Registers Walk as the provider for /walk/service in the group "walk", so a lookup of
        // that path through ARouter yields a Walk.
        ARouter.getInstance().addRouteGroup { it["/walk/service"] = RouteMeta.build(RouteType.PROVIDER, Walk::class.java, "/walk/service", "walk", null, -1, Int.MIN_VALUE) }
    }

    /**
     * Counts open calls in a shared companion counter. rewardCardDownloadsAfterItsAd resets the
     * counter to 0 and expects it to read 1.
     */
    class Walk : IWalkService {
        override fun init(context: Context?) {}
        override fun open() { opened++ }
        companion object { var opened = 0 }
    }

    @Test
    fun lotteryDialogCountsDownThenCloses() {
        val dialog = LotteryFailureAdDialog.createInstance().apply { redPacketCount = 8 }
        pool.enqueue(DialogPool.PriorityDialog(dialog, "shoesGame", fm, 1))
        idle()
        val view = dialog.requireView()
        // The countdown starts at "3" and drops by one each second: after idle(1000) it reads "2"
        // and the close icon is still hidden. After 4 s in total, the icon is visible.
        assertEquals("3", view.text(R.id.txt_dialog_dismiss).text)
        assertTrue(view.text(R.id.txt_content).text.contains("8"))
        idle(1000)
        assertEquals("2", view.text(R.id.txt_dialog_dismiss).text)
        assertEquals(View.GONE, view.findViewById<View>(R.id.img_dialog_dismiss).visibility)
        idle(3000)
        val close = view.findViewById<View>(R.id.img_dialog_dismiss)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun newcomerClaimIsSentOnceAndOpensTheRewardCard() {
        signIn()
        val dialog = NewUserDialog.newInstance().apply { moneyText = "3000" }
        pool.enqueue(DialogPool.PriorityDialog(dialog, "newcomer", fm, 1))
        idle()
        dialog.requireView().findViewById<View>(R.id.cl_content).performClick()
        idle()
        val video = ad()
        idle(3500)
        // Shown past the 3 s wait, the video claims nothing until it is closed.
        assertTrue(dialog.isAdded)
        video.control("领取奖励").performClick()
        video.control("关闭").performClick()
        idle(3500)

        until("the reward card shows") { fm.fragments.any { it is ReceiveRewardDialogV2 && it.isAdded } }
        assertFalse(dialog.isAdded)
        val card = fm.fragments.filterIsInstance<ReceiveRewardDialogV2>().single()
        assertEquals("3000", card.requireView().text(R.id.tips2_txt).text)
        // The default of true means this passes only if the flag was actually written as false.
        assertFalse(Kue.instance.sharedPrefs().getBoolean("NEWCOMER", true))
        val coins = Kue.get().kueOf().request { url = "coin/info"; isSynch = true; data = emptyMap() }!!.data
        // coinInfo puts "coin" first, so a comma follows its value, and the comma stops a value
        // such as 30000 from matching. The body is passed as the message so that it is printed on
        // failure.
        assertTrue(coins, coins.contains("\"coin\":3000,"))
    }

    @Test
    fun rewardCardDownloadsAfterItsAd() {
        server = ApiServer.startForApp()
        routeWalkService()
        Walk.opened = 0
        val card = ReceiveRewardDialogV2.create().apply {
            redPacketEntity = NewUserRedPacketDialogEntity("f", 7, "", "act", "${server!!.url}download/activity.apk", 3, 100)
        }
        pool.enqueue(DialogPool.PriorityDialog(card, ReceiveRewardDialogV2.getTag(), fm, 1))
        idle()
        card.requireView().findViewById<View>(R.id.cl_content).performClick()
        // The server makes this file apkKb × 1024 bytes and serves it only under the name given by
        // api-data.json. The 64 KiB wait below therefore holds only for a data file with apkKb 64
        // and apk "activity.apk".
        val apk = File(activity.filesDir, "${DownloadEntrance.DIR}/activity.apk")
        idle(500)
        // 500 ms after the click, the card is gone and ad() finds exactly one AdView. Only after
        // that is the download awaited.
        assertFalse(card.isAdded)
        ad()
        until("the download is written") { apk.length() == 64 * 1024L }
        assertEquals(1, Walk.opened)
    }

    @Test
    fun queuedDialogsShowOneAtATimeByPriority() {
        // Both dialogs go to pool "other", which has not yet had notifyQueueLoad, so neither
        // shows. After the call, priority 5 shows before priority 1, and low appears only once
        // high is dismissed.
        val low = DialogFragment()
        val high = DialogFragment()
        val waiting = DialogPoolHolder["other"]
        waiting.enqueue(DialogPool.PriorityDialog(low, "low", fm, 1))
        waiting.enqueue(DialogPool.PriorityDialog(high, "high", fm, 5))
        idle()
        assertFalse(low.isAdded || high.isAdded)

        waiting.notifyQueueLoad()
        idle()
        assertTrue(high.isAdded)
        assertFalse(low.isAdded)
        high.dismiss()
        idle()
        assertTrue(low.isAdded)
    }
}
