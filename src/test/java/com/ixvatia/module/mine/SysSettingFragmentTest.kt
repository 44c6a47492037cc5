/*
 * Robolectric tests of SysSettingFragment against the local ApiServer, with the tourist signed in
 * before each test. One test checks that the ring switch is saved to preferences and restored by a
 * new page, and that the QQ line is filled from the server. The other signs in by phone and walks
 * account deletion through its confirm dialog.
 */
package com.ixvatia.module.mine

import android.os.Looper
import android.widget.Switch
import android.view.View
import android.widget.TextView
import app.locator.UserDatabaseHolder
import component.LogoutBeforeDialog
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import configs.kueOf
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import apiserver.ApiServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvatia.module.mine.component.SysSettingFragment
import com.ixvatia.module.mine.service.MineService
import com.zm.base.BaseActivity
import com.zm.base.Kue
import configs.preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SysSettingFragmentTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.startForApp()
        ARouter.init(RuntimeEnvironment.getApplication())
        MineService().initUserInfo()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Each call builds a new activity and fragment, so a second page can only show state that was
     * stored.
     */
    private fun openSettings(): SysSettingFragment {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = SysSettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun aSwitchIsStoredAndShownAgainAndTheQqComesFromTheServer() {
        val first = openSettings().requireView()
        first.findViewById<Switch>(R.id.ring_switch).performClick()
        // The default is true, so reading false proves the click stored the switch's new state.
        assertFalse(preferences(Kue.instance()).getBoolean("ring_open", true))

        val again = openSettings().requireView()
        assertFalse(again.findViewById<Switch>(R.id.ring_switch).isChecked)

        // The QQ text arrives asynchronously, so the loop waits for it for up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (again.findViewById<TextView>(R.id.qq_text).text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("加qq:800012345", again.findViewById<TextView>(R.id.qq_text).text.toString())
    }

    private fun member() = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()?.member

    /**
     * This returns without failing once 10 s pass, which leaves the assertion that follows to
     * report the timeout.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun accountDeletionAsksFirstAndThenDeletes() {
        Kue.get().kueOf().requestSync { setUrl("common/send_code_check"); setData(mapOf("phone" to "13812345678")) }
        // Signing in by phone first means the deletion acts on a member account.
        UserInfoViewModel().loginByMobile("13812345678", "5678")
        await { member() == 1 }
        val page = openSettings().requireView()

        page.findViewById<View>(R.id.btn_log_off).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = BaseActivity.activity.supportFragmentManager.findFragmentByTag("showDelete") as LogoutBeforeDialog
        // The dialog is found under the tag "showDelete", and member is still 1, so tapping
        // log-off only asks for confirmation.
        assertEquals(1, member())

        // Confirming with tv_know deletes the account. The online row then has member 0 with
        // isDelete set, and the toast reports the deletion.
        dialog.requireView().findViewById<View>(R.id.tv_know).performClick()
        await { member() == 0 }
        assertTrue(UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()!!.isDelete)
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast())
    }
}
