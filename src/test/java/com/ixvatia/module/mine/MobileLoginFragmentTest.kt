/*
 * Robolectric tests of MobileLoginFragment against the local ApiServer. Before each test, the
 * server starts, the device's tourist signs in through MineService, and the fragment is hosted in
 * a BaseActivity. login fills the phone and code fields and taps the button. Results are read from
 * toasts, the loading spinner, the activity's finishing flag, the navigator's current path and the
 * online user's member value (0 for the tourist, 1 for a signed-in account).
 */
package com.ixvatia.module.mine

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import app.locator.UserDatabaseHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvatia.module.mine.component.MobileLoginFragment
import com.ixvatia.module.mine.service.MineService
import com.zm.base.BaseActivity
import com.zm.base.Kue
import com.zm.base.router.Animations
import configs.kueOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MobileLoginFragmentTest {
    private lateinit var server: ApiServer
    private lateinit var activity: BaseActivity
    private lateinit var page: View

    @Before
    fun openPage() {
        // The server must be running before initUserInfo, because that call signs the tourist in
        // over the network.
        server = ApiServer.startForApp()
        ARouter.init(RuntimeEnvironment.getApplication())
        // This blocks until the tourist is stored, so member() starts at 0.
        MineService().initUserInfo()
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = MobileLoginFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling runs the posted fragment work before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        page = fragment.requireView()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Returns null when no user is online.
     */
    private fun member() = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()?.member

    private fun login(phone: String, code: String) {
        page.findViewById<EditText>(R.id.et_input_phone).setText(phone)
        page.findViewById<EditText>(R.id.et_input_safe).setText(code)
        page.findViewById<View>(R.id.button_login).performClick()
    }

    @Test
    fun aBadPhoneOrAShortCodeShowsTheErrorAndSendsNothing() {
        // "1381234567" has only ten digits and is rejected as a phone number. "567" is then too
        // short as a code. Since the spinner stays hidden and member stays 0, no request was sent.
        login("1381234567", "4567")
        assertEquals(activity.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast())
        login("13812345678", "567")
        assertEquals(activity.getString(R.string.safe_code_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressbar_loading).visibility)
        assertEquals(0, member())
    }

    @Test
    fun aLoginThatCannotReachTheServerStopsTheSpinner() {
        // With the server stopped, the login request fails. The loop idles the main looper, where
        // the failure is handled, until the spinner hides or 10 s pass.
        server.stop()
        login("13812345678", "5678")
        val spinner = page.findViewById<View>(R.id.progressbar_loading)
        val end = System.currentTimeMillis() + 10_000
        while (spinner.visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun aGoodLoginStoresTheOnlineUserAndLeavesThePage() {
        // The code check is requested synchronously first, so that a later login with code 5678
        // for this phone succeeds.
        Kue.get().kueOf().requestSync { setUrl("common/send_code_check"); setData(mapOf("phone" to "13812345678")) }
        login("13812345678", "5678")
        // The spinner is visible right after the tap, while the request is in flight.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.progressbar_loading).visibility)

        val end = System.currentTimeMillis() + 10_000
        // A successful login ends by finishing the activity.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, member())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGoodBindLeavesTheBindPageAndMyCenterShowsThePhone() {
        val dao = UserDatabaseHolder.getInstance().database.userInfoDao()
        // Storing the online user as a member lets my center's phone row open the phone page at
        // /module_mine/index/phonelogin.
        dao.updateUserInfo(dao.getOnlineUser()!!.apply { member = 1 })
        activity.navigator.navigate("/module_mine/mycenter")
        shadowOf(Looper.getMainLooper()).idle()
        activity.navigator.currentFragment()!!.requireView().findViewById<View>(R.id.tv_phone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // page is switched to the bind page, so login() fills that page's fields.
        page = activity.navigator.currentFragment()!!.requireView()
        Kue.get().kueOf().requestSync { setUrl("common/send_code_check"); setData(mapOf("phone" to "13912345678")) }
        login("13912345678", "5678")

        val end = System.currentTimeMillis() + 10_000
        // The bind is done when the navigator leaves the phone page.
        while (activity.navigator.currentPath() == "/module_mine/index/phonelogin" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotEquals("/module_mine/index/phonelogin", activity.navigator.currentPath())
        // The user opens my center again from the main page the bind went to.
        activity.navigator.push("/module_mine/mycenter", emptyMap(), Animations.DEFAULT, true)
        shadowOf(Looper.getMainLooper()).idle()
        val phone = activity.navigator.currentFragment()!!.requireView().findViewById<TextView>(R.id.tv_phone)
        // My center shows the bound phone in full.
        assertEquals("13912345678", phone.text.toString())
    }
}
