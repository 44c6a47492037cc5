/*
 * Drives the task page's JavaScript handlers in a Robolectric activity without loading any page.
 * The fields build a chain in declaration order: the activity, a host fragment, the inflated task
 * layout, handler registration on its web view, and then the `WVJBInterface` object that the page
 * would call. Each test sends a handler name and JSON through that object, idles the main looper,
 * and reads the last JavaScript the shadow web view evaluated. That script is either the `_reply`
 * for callback id `p1` or a `_handle` call of a page handler. Tests that need a signed-in user
 * start a local API server, which `stop` shuts down afterwards, and the WeChat tests install a
 * package signed the way the SDK checks and then poll for the intent it starts.
 */
package com.zm.module.task

import android.Manifest
import android.content.Context
import android.os.Looper
import android.provider.CalendarContract
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import apiserver.ApiServer
import app.locator.UserDatabaseHolder
import app.util.DialogPoolHolder
import base.AdView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.BaseActivity
import com.zm.base.Kue
import com.zm.module.share.ShareUtils
import com.zm.module.task.component.WVJBWebViewHelper
import configs.Constants
import configs.kueOf
import configs.parseResponse
import entity.UserInfoEntity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

/** Calls the task page's JS handlers the way the page does, through the bridge's WVJBInterface. */
@RunWith(RobolectricTestRunner::class)
class TaskBridgeTest {
    /**
     * `setup()` takes the activity through its whole start-up lifecycle, so each test instance
     * gets a resumed, visible `BaseActivity` of its own.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    /**
     * `commitNow` attaches the fragment synchronously, so it is already in the manager when
     * `registerHandler` receives it as the handlers' host.
     */
    private val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
    /**
     * The layout is inflated with no parent and then set as content, which attaches `root` to the
     * window; the ad tests later look for ad views among `root`'s children and read its
     * `RelativeLayout` rules.
     */
    private val root = activity.layoutInflater.inflate(R.layout.fragment_task_web, null).also { activity.setContentView(it) } as RelativeLayout
    /**
     * Property initializers run in textual order, so the handlers are registered here before the
     * next line reads the JavaScript interface they add.
     */
    private val webView = root.findViewById<WVJBWebView>(R.id.web_view).also { WVJBWebViewHelper.registerHandler(fragment, it, root) }
    /**
     * The object the web view exposes to JavaScript under this name; calling `send` on it is
     * exactly what the page's script does.
     */
    private val page = shadowOf(webView).getJavascriptInterface("WVJBInterface") as WVJBWebView.PageInterface
    /**
     * Only `signIn` sets this, so it stays null in tests that never talk to the API server.
     */
    private var server: ApiServer? = null

    /**
     * This block runs after all the fields above, because `init` blocks and property initializers
     * execute in textual order. The private `pools` map is reached by reflection and emptied, and
     * `notifyQueueLoad` is then called on the `main` pool taken from the holder afterwards.
     */
    init {
        // The pools are process-wide: a dialog another test left showing would hold this queue.
        (DialogPoolHolder::class.java.getDeclaredField("pools").apply { isAccessible = true }.get(DialogPoolHolder) as MutableMap<*, *>).clear()
        DialogPoolHolder["main"].notifyQueueLoad()
    }

    @After
    fun stop() {
        // The safe call makes this a no-op for tests that never started a server.
        server?.stop()
    }

    /**
     * Bridge replies, dialog actions and click callbacks are posted to the paused main looper, and
     * they only run when it is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The JavaScript the native side last ran in the page: a reply or a call of a page handler. */
    private fun lastJs(): String = shadowOf(webView).lastEvaluatedJavascript ?: ""

    /** Sends name(data) from the page and returns the answer the page's callback got. */
    private fun call(name: String, data: String? = null): String {
        // Every `call` uses the same callback id, so only a reply addressed to `p1` is accepted
        // below.
        page.send(name, data, "p1")
        idle()
        val js = lastJs()
        // Example: `WebViewJavascriptBridge._reply("p1",["1"])` gives `"1"])` after `,[`, then
        // `"1"` once `])` is removed, then `1` once the quotes are trimmed. Any other last script,
        // such as a page handler call, yields "".
        return if (js.startsWith("WebViewJavascriptBridge._reply(\"p1\",")) js.substringAfter(",[").removeSuffix("])").trim('"') else ""
    }

    /**
     * Only the most recent script counts, so a handler call followed by a reply or by another call
     * is not seen.
     */
    private fun pageCalled(name: String) = lastJs().contains("_handle(\"$name\"")

    @Test
    fun valuesSetAreGotBackTypedOrNotAndAMissingFieldAnswers0() {
        assertEquals("1", call("setValue", """{"key":"steps_int","value":"42"}"""))
        assertEquals("1", call("setValue", """{"key":"name","value":"kim"}"""))
        assertEquals("42", call("valueGet", """{"key":"steps_int"}"""))
        assertEquals("kim", call("valueGet", """{"key":"name"}"""))
        // A key that was never set answers -1, which is distinct from the 0 given below for a
        // request that lacks a field.
        assertEquals("-1", call("valueGet", """{"key":"unset"}"""))
        // With no key, `setValue` answers 0 instead of 1.
        assertEquals("0", call("setValue", """{"value":"1"}"""))
        // With `coin` alone and no `type`, the handler also answers 0; the dialog test passes
        // `type` and gets 1.
        assertEquals("0", call("signInShowDialog", """{"coin":10}"""))
    }

    /** Starts the API server and signs a tourist in, as the app's own sign-in leaves it. */
    private fun signIn(): UserInfoEntity {
        // The server is kept in the field so that `stop` shuts it down after the test.
        server = ApiServer.startForApp()
        // `isSynch` makes the request return before the next line runs, and `!!` fails the test at
        // once if no response comes back.
        val user = Kue.get().kueOf().request { url = "common/login/temp"; isSynch = true; data = mapOf("udi" to "d1") }!!
            .parseResponse(UserInfoEntity::class.java).apply { online = 1 }
        // `online` is set to 1 before the insert so the stored row is marked signed in. The later
        // tests expect this user's token and invite code back through the bridge.
        UserDatabaseHolder.getInstance().database.userInfoDao().insert(user)
        return user
    }

    /** WeChat installed: the SDK only sends to a package signed as WeChat is. */
    private fun installWechat() {
        System.setProperty("wx_app_id", "wx0test")
        // The signature the SDK compares against is read from its private static field, so the
        // fake package carries exactly that value.
        val sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        // The shadow package manager then reports `com.tencent.mm` as installed with that
        // signature.
        shadowOf(activity.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(android.content.pm.Signature(sign))
        })
    }

    /** The one request the app sent WeChat, waited for while a background send runs. */
    private fun wechatRequest(): SendMessageToWX.Req {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var sent: android.content.Intent? = null
        // The send runs off the main thread, so this loop polls up to 200 times with 50 ms sleeps,
        // about ten seconds in all. Each round idles the looper first and checks both the
        // application's and the activity's started activities.
        for (i in 0 until 200) {
            idle()
            sent = app.nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            if (sent != null) break
            Thread.sleep(50)
        }
        // The `!!` fails if nothing was started in time, and the package check confirms the intent
        // is aimed at WeChat.
        assertEquals("com.tencent.mm", sent!!.component?.packageName)
        // A second started intent on the application would mean a duplicate send.
        assertEquals(null, app.nextStartedActivity)
        // The request object is rebuilt from the intent extras, so the test reads the same fields
        // WeChat would receive.
        return SendMessageToWX.Req().apply { fromBundle(sent.extras) }
    }

    @Test
    fun deviceInformationHoldsTheTokenAndVersion() {
        val app = RuntimeEnvironment.getApplication()
        // The handler reports `versionName` from this package info, so it is set before the call.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.3"
        val user = signIn()

        // The handler answers a string that holds JSON, so its quotes arrive escaped, as in
        // `{\"token\":...}`. Unescaping them makes the text parse; object answers such as the
        // block-ad one need no unescaping.
        val info = JSONObject(call("getEquipmentInformation").replace("\\\"", "\""))
        assertEquals(user.token, info.getString("token"))
        assertEquals("2.3", info.getString("version"))
        assertEquals(Constants.udi(), info.getString("udi"))
    }

    @Test
    fun rewardVideoCallsThePageBackOnRewardOnly() {
        // The handler answers 1 as soon as the ad is shown, before any reward is known.
        assertEquals("1", call("signInVideoAd"))
        // The reward ad is added as a direct child of `root`, and `single()` fails if there are
        // none or more than one.
        val ad = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<AdView>().single()
        fun control(word: String) = (0 until ad.childCount).map { ad.getChildAt(it) }.filterIsInstance<Button>().first { it.text == word }
        // Just showing the ad must not call the page back yet.
        assertTrue(!pageCalled("signInVideoAdCallback"))
        // Clicking the ad's reward button is what should trigger the page callback.
        control("领取奖励").performClick()
        idle()
        assertTrue(pageCalled("signInVideoAdCallback"))
    }

    @Test
    fun signInDialogAnswersAndItsCancelCallsThePage() {
        // The dialog is shown under the tag `checkIn`, and its coin text is expected to include
        // the coin count sent here.
        assertEquals("1", call("signInShowDialog", """{"coin":30,"type":0}"""))
        val dialog = activity.supportFragmentManager.findFragmentByTag("checkIn")!!
        assertTrue(dialog.requireView().findViewById<android.widget.TextView>(com.zm.libSettings.R.id.txt_coin).text.contains("30"))
        // Closing the first dialog runs its cancel action, which calls the page handler
        // `requestBoxGameAd`.
        dialog.requireView().findViewById<android.view.View>(com.zm.libSettings.R.id.img_close).performClick()
        idle()
        assertTrue(pageCalled("requestBoxGameAd"))
        // The second sign-in dialog has no cancel action of its own and keeps none of the first's.
        assertEquals("1", call("signInShowDialog2", """{"coin":5}"""))
        // The second dialog is found under the same `checkIn` tag.
        activity.supportFragmentManager.findFragmentByTag("checkIn")!!.requireView().findViewById<android.view.View>(com.zm.libSettings.R.id.img_close).performClick()
        idle()
        // The last script is still the reply to `signInShowDialog2`, which shows the close called
        // no page handler.
        assertTrue(!pageCalled("requestBoxGameAd"))
    }

    @Test
    fun customerRenderAnswersForTheStandaloneTypeToo() {
        // Only the immediate answer is checked here: with type 0 and this ad name, the handler
        // still answers 1.
        assertEquals("1", call("showCustomerRenderAdDialog", """{"type":0,"dialogAdName":"in_no_such_dialog","callBack":"cb"}"""))
    }

    @Test
    fun blockGameAdShowsAtTheGivenEdgeAndClosesWithThePageCallback() {
        // `align` carries the `RelativeLayout` rule constant itself, and `bottom` is in dp.
        val answer = call("fankuaiAdView", """{"adName":"in_banner_dialog","bottom":20,"align":${RelativeLayout.ALIGN_PARENT_BOTTOM}}""")
        // This handler answers a JSON object, which `call` returns unescaped because its ends are
        // braces rather than quotes.
        assertEquals("1", JSONObject(answer).getString("resultCode"))
        val overlay = root.findViewById<android.view.View>(R.id.view_ad)
        val rules = (overlay.layoutParams as RelativeLayout.LayoutParams).rules
        assertEquals(android.view.View.VISIBLE, overlay.visibility)
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        // A value of 0 means the rule is unset, so the overlay is anchored to the bottom and not
        // also centred.
        assertEquals(0, rules[RelativeLayout.CENTER_IN_PARENT])
        // 20 dp is converted with the same helper, so the expected pixel margin matches on any
        // screen density.
        assertEquals(lib.common.base.utils.DensityUtils.dpToPx(20), (overlay.layoutParams as RelativeLayout.LayoutParams).bottomMargin)
        val ad = root.findViewById<android.view.ViewGroup>(R.id.layout_ad).getChildAt(0) as AdView

        // No callback id is given, so afterwards the last script is the page handler call rather
        // than a reply.
        page.send("closeNormalAdDialog", """{"callBack":"adClosed","transId":4}""", null)
        idle()
        // The handler named in `callBack` is called on the page with `transId` as its only
        // argument.
        assertTrue(lastJs().contains("_handle(\"adClosed\",[4]"))
        assertEquals(android.view.View.GONE, overlay.visibility)
        // The ad view is detached from `layout_ad`, not just hidden along with the overlay.
        assertEquals(null, ad.parent)
        call("fankuaiAdView", """{"adName":"in_banner_dialog"}""")
        // A second show without `align` leaves the bottom rule unset, so the first show's
        // alignment does not carry over.
        assertEquals(0, (overlay.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
    }

    @Test
    fun goBackAndTabSwitchNavigate() {
        // ARouter has to be initialized before a route group can be added to it.
        ARouter.init(RuntimeEnvironment.getApplication())
        // This registers `Tabs` as the provider at `/main/service`, so the bridge's tab switch
        // reaches the test class.
        ARouter.getInstance().addRouteGroup { it["/main/service"] = RouteMeta.build(RouteType.PROVIDER, Tabs::class.java, "/main/service", "main", null, -1, Int.MIN_VALUE) }
        call("showTaskTab")
        assertEquals("/module_task/index", Tabs.selected)
        call("goBack")
        // `goBack` finishes the activity in this test, since nothing lies behind it.
        assertTrue(activity.isFinishing)
    }

    /**
     * A stub navigation provider; ARouter creates its instance, so the selected path is stored in
     * the companion, where the test can read it.
     */
    class Tabs : OnBottomNavigationSelected {
        override fun init(context: Context?) {}
        override fun onSelected(path: String) { selected = path }
        override fun onVisibleChanged(visible: Boolean) {}
        override fun getFragment(path: String): Fragment? = null
        companion object { var selected = "" }
    }

    @Test
    fun calendarReminderAsksForThePermissionAndSchedulesWhenGranted() {
        // A cursor with one calendar row of id 3 is served for any query of the Calendars URI.
        val calendars = org.robolectric.fakes.RoboCursor().apply {
            setColumnNames(listOf(CalendarContract.Calendars._ID))
            setResults(arrayOf(arrayOf<Any>(3L)))
        }
        shadowOf(activity.contentResolver).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars)
        page.send("taskNotify", null, "p1")
        idle()
        // The handler asks for calendar permission through the activity before it writes anything.
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_CALENDAR))
        // Permissions are granted before the result is delivered, so any check made in the result
        // handling sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // RxPermissions keeps a headless fragment under this tag, and Robolectric does not answer
        // permission requests. The result is handed to that fragment directly, where an `IntArray`
        // of zeros means every permission was granted.
        val requester = activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        @Suppress("DEPRECATION")
        requester.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idle()
        val events = shadowOf(activity.contentResolver).insertStatements.filter { it.uri == CalendarContract.Events.CONTENT_URI }
        // Eight event rows are inserted, and the first is placed in the calendar with id 3 from
        // the cursor.
        assertEquals(8, events.size)
        assertEquals(3L, events[0].contentValues.getAsLong(CalendarContract.Events.CALENDAR_ID))
        // The reply is read without trimming, so the quotes show the answer is the string "1".
        assertEquals("\"1\"", lastJs().substringAfter(",[").removeSuffix("])"))
    }

    @Test
    fun sharingAWebPageSendsOneWechatRequestWithTitleAndSmallThumbnail() {
        installWechat()
        val img = java.io.File.createTempFile("thumb", ".jpg").apply { deleteOnExit() }
        // Random noise compresses poorly as JPEG, so this 600 by 600 image passes the 32768-byte
        // size asserted below. Seed 1 keeps the file the same on every run.
        val noise = java.awt.image.BufferedImage(600, 600, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rnd = java.util.Random(1)
        for (x in 0 until 600) for (y in 0 until 600) noise.setRGB(x, y, rnd.nextInt())
        javax.imageio.ImageIO.write(noise, "jpg", img)
        assertTrue(img.length() > 32768)
        // `imgUrl` is a local file path here, so the thumbnail is read from disk.
        assertEquals("1", call("newShareTextToWx", """{"title":"Walk","summary":"s","url":"https://example.com/a","imgUrl":"${img.path}"}"""))
        val req = wechatRequest()
        assertEquals("Walk", req.message.title)
        // The thumbnail must be non-empty yet under 32768 bytes, which the larger source image
        // forces the handler to shrink to.
        assertTrue(req.message.thumbData.size in 1 until 32768)
    }

    @Test
    fun shareTextToWxSendsWechatTheServersInviteText() {
        installWechat()
        val user = signIn()
        // The invite text is sent from a background step, so no reply is awaited; `wechatRequest`
        // polls for the intent instead.
        page.send("shareTextToWx", null, "p1")
        val text = (wechatRequest().message.mediaObject as WXTextObject).text
        // The text must contain the invite code of the user that `signIn` stored.
        assertEquals("我在走路赚金币，填我的邀请码 ${user.inviteCode} 一起领", text)
    }

    @Test
    fun normalAdDialogClosesAfterConfirmAndAfterItsDoubledVideoAnsweringThePageOnce() {
        // The dialog is looked up afresh each time, so a null result means it has been dismissed.
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("normalad")
        fun tap() {
            dialog()!!.requireView().findViewById<android.view.View>(com.zm.libSettings.R.id.btn_action).performClick()
            idle()
        }
        // With type 1 and no video ad name, the action button calls `nadConfirm` and dismisses the
        // dialog.
        assertEquals("1", call("showNormalAdDialog", """{"coin":20,"type":1,"callBack":"nadConfirm"}"""))
        tap()
        assertTrue(pageCalled("nadConfirm"))
        assertEquals(null, dialog())

        // Adding `vedioAdName` makes the tap start a reward ad instead of answering the page at
        // once.
        assertEquals("1", call("showNormalAdDialog", """{"coin":20,"type":1,"vedioAdName":"in_task_video2","callBack":"nadDouble"}"""))
        tap()
        assertTrue(!pageCalled("nadDouble"))
        // This ad view is added to the activity's content frame, not to the task layout's `root`.
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        val ad = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<AdView>().single()
        (0 until ad.childCount).map { ad.getChildAt(it) }.filterIsInstance<Button>().first { it.text == "领取奖励" }.performClick()
        idle()
        // Only the reward click calls `nadDouble`, and the dialog is gone after it.
        assertTrue(pageCalled("nadDouble"))
        assertEquals(null, dialog())
    }

    @Test
    fun pictureSharesWhoseDownloadFailsShowTheShareErrorInsteadOfCrashing() {
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // The share failures happen on background threads, so their uncaught exceptions are
        // collected here. The previous handler is put back in `finally`.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // A file path in the cache directory that does not exist, so loading the image fails.
            val missing = java.io.File(activity.cacheDir, "missing.jpg").path
            ShareUtils.shareImageToWx(missing)
            ShareUtils.shareEmojiToWX(missing, android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
            // The loop polls up to 200 times with 50 ms sleeps and stops once both toasts have
            // appeared or a crash has been recorded.
            for (i in 0 until 200) {
                idle()
                if (ShadowToast.shownToastCount() == 2 || crashes.isNotEmpty()) break
                Thread.sleep(50)
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        // The test expects no crash, one toast per share, and the share error text as the latest
        // toast.
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun jumpBrowserWithoutAUrlFailsNowhereAndWithOneOpensIt() {
        call("jumpBrowser", """{"title":"t"}""")
        // A request without a url must leave nothing logged under the bridge's tag.
        assertEquals(listOf<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("WVJBWebView"))
        call("jumpBrowser", """{"url":"https://example.com/a"}""")
        // With a url, an activity is started whose data is that url.
        assertEquals("https://example.com/a", shadowOf(activity).nextStartedActivity.dataString)
    }
}
