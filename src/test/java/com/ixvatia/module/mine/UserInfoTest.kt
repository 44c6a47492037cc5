/*
 * Robolectric tests of the mine module's user flows against the local ApiServer: tourist sign-in
 * through MineService, phone login and logout through UserInfoViewModel, and WeChat bind and
 * login. For WeChat, a built auth reply is handed to WXEntryActivity. Results are read from the
 * online user row, which awaitOnline polls while answers run on the main looper. Toasts,
 * WxBindStateLiveData and the navigator's path are checked too.
 */
package com.ixvatia.module.mine

import android.os.Bundle
import android.os.Looper
import android.view.View
import apiserver.ApiServer
import app.locator.UserDatabaseHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvatia.module.mine.service.MineService
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.ys.peaswalk.wxapi.WXEntryActivity
import com.zm.base.BaseActivity
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.Kue
import configs.kueOf
import entity.UserInfoEntity
import livedata.WxBindStateLiveData
import network.ApiEndpoints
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
        // After 10 s the loop gives up and returns whatever user is online, so the caller's
        // assertions report the timeout.
        val end = System.currentTimeMillis() + 10_000
        while (!done(onlineUser()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return onlineUser()
    }

    @Test
    fun initUserInfoStoresTheTouristOnlineWithItsToken() {
        // initUserInfo is synchronous, so the tourist row can be read right after it returns.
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
        // The stored name is the phone with its middle four digits masked, and the login replaces
        // the tourist's token.
        assertEquals("138****5678", user.user_name)
        assertNotEquals(touristToken, user.token)

        viewModel.logout()
        // Logout signs in a new tourist with a different id.
        val tourist = awaitOnline { it?.member == 0 }!!
        assertEquals(0, tourist.member)
        assertNotEquals(user.id, tourist.id)
        // Only one row is left in user_info, so the account's row is not kept beside the new
        // tourist.
        assertEquals(1, UserDatabaseHolder.getInstance().database.query("SELECT id FROM user_info", null).count)
    }

    /** What WeChat does once the user agrees: sends the auth reply (code, state) to the app's WXEntryActivity. */
    private fun wechatReplies(code: String, state: String) {
        val app = RuntimeEnvironment.getApplication()
        // This is a successful reply carrying the given code and state.
        val resp = SendAuth.Resp().also { it.code = code; it.state = state; it.errCode = BaseResp.ErrCode.ERR_OK }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            content = "weixin://sendresp"
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // send starts WXEntryActivity by an intent. The test takes that started intent from the
        // shadow application and builds the activity with it, so the activity reads the reply from
        // that intent.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun openLoginAndTapWechat(): BaseActivity {
        ARouter.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Opening index before login is what leaves index as the current page after a successful
        // WeChat login.
        activity.navigator.navigate("/module_mine/index")
        activity.navigator.navigate("/module_mine/login")
        shadowOf(Looper.getMainLooper()).idle()
        activity.navigator.currentFragment()!!.requireView().findViewById<View>(R.id.button_wx_login).performClick()
        return activity
    }

    @Test
    fun aWechatReplyForAnOpenidBoundToAPhoneSignsThatUserIn() {
        val viewModel = UserInfoViewModel()
        MineService().initUserInfo()
        Kue.get().kueOf().requestSync { setUrl("common/send_code_check"); setData(mapOf("phone" to "13812345678")) }
        viewModel.loginByMobile("13812345678", "5678")
        val user = awaitOnline { it?.member == 1 }!!
        // The task page's bindWx: WeChat's reply binds the account to this user.
        var bound: UserInfoEntity? = null
        WxBindStateLiveData.observeForever { bound = it }
        // State "1" takes the bind path, while WXEntryActivity.LOGIN takes the login path.
        wechatReplies("wx-lin", "1")
        awaitOnline { bound != null }
        // errorCode 0 means the WeChat account is now bound to this user.
        assertEquals(0, bound?.errorCode)
        viewModel.logout()
        awaitOnline { it?.member == 0 }

        val activity = openLoginAndTapWechat()
        wechatReplies("wx-lin", WXEntryActivity.LOGIN)
        val signedIn = awaitOnline { it?.member == 1 }!!
        // The same code leads to the openid bound above, so the login signs in the phone user's
        // id.
        assertEquals(user.id, signedIn.id)
        assertEquals("138****5678", signedIn.user_name)
        assertEquals("/module_mine/index", activity.navigator.currentPath())
    }

    @Test
    fun aWechatErrorReplyToABindPostsThatNothingWasBound() {
        MineService().initUserInfo()
        val heard = mutableListOf<UserInfoEntity?>()
        WxBindStateLiveData.observeForever { heard += it }
        // Clearing drops the value that observeForever delivers at once when the LiveData already
        // holds one.
        heard.clear()
        // No code: WeChat answers with its error and no openid.
        wechatReplies("", "1")
        awaitOnline { heard.isNotEmpty() }
        // A failed bind posts exactly one null.
        assertEquals(listOf<UserInfoEntity?>(null), heard)
    }

    @Test
    fun aWechatReplyForAnUnknownOpenidAsksToBindAPhone() {
        MineService().initUserInfo()
        val activity = openLoginAndTapWechat()
        wechatReplies("wx-nobody", WXEntryActivity.LOGIN)
        awaitOnline { ShadowToast.getTextOfLatestToast() != null }
        // For an openid bound to no user, the app shows a toast, stays on the login page and keeps
        // the tourist online.
        assertEquals("登录失败，请先绑定手机号", ShadowToast.getTextOfLatestToast())
        assertEquals("/module_mine/login", activity.navigator.currentPath())
        assertEquals(0, onlineUser()!!.member)
    }

    @Test
    fun anUnreachableWechatServerFailsTheLoginWithAToast() {
        MineService().initUserInfo()
        // This points the WeChat API at a local address that refuses connections, so the request
        // fails.
        System.setProperty(ApiEndpoints.WX_API_KEY, "http://127.0.0.1:1/")
        val page = openLoginAndTapWechat().navigator.currentFragment()!!.requireView()
        wechatReplies("wx-lin", WXEntryActivity.LOGIN)
        awaitOnline { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("登录失败，请求微信错误", ShadowToast.getTextOfLatestToast())
        // The spinner is hidden again after the failed request.
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressbar_loading).visibility)
    }
}
