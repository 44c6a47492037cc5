package com.ixvatia.module.mine

import android.os.Looper
import apiserver.ApiServer
import app.locator.UserDatabaseHolder
import com.ixvatia.module.mine.service.MineService
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.Kue
import configs.kueOf
import entity.UserInfoEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.startForApp()
    }

    @After
    fun stopServer() = server.stop()

    private fun onlineUser(): UserInfoEntity? = UserDatabaseHolder.getInstance().database.userInfoDao().getOnlineUser()

    /** Runs the main looper until the online user meets [done]: async answers arrive there. */
    private fun awaitOnline(done: (UserInfoEntity?) -> Boolean): UserInfoEntity? {
        val end = System.currentTimeMillis() + 10_000
        while (!done(onlineUser()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return onlineUser()
    }

    @Test
    fun initUserInfoStoresTheTouristOnlineWithItsToken() {
        assertTrue(MineService().initUserInfo())

        val tourist = onlineUser()!!
        assertEquals(0, tourist.member)
        assertEquals(1, tourist.online)
        assertTrue(tourist.token!!.isNotEmpty())
    }

    @Test
    fun aGoodPhoneLoginStoresTheOnlineUserAndLogoutGoesBackToATourist() {
        val viewModel = UserInfoViewModel()
        MineService().initUserInfo()
        val touristToken = onlineUser()!!.token
        // The stand-in's SMS code is the phone's last four digits.
        Kue.get().kueOf().requestSync { setUrl("common/send_code_check"); setData(mapOf("phone" to "13812345678")) }

        viewModel.loginByMobile("13812345678", "5678")
        val user = awaitOnline { it?.member == 1 }!!
        assertEquals("138****5678", user.user_name)
        assertNotEquals(touristToken, user.token)

        viewModel.logout()
        val tourist = awaitOnline { it?.member == 0 }!!
        assertEquals(0, tourist.member)
        assertNotEquals(user.id, tourist.id)
        assertEquals(1, UserDatabaseHolder.getInstance().database.query("SELECT id FROM user_info", null).count)
    }
}
