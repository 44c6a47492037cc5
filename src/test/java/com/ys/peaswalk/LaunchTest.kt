/*
 * Drives SplashActivity under Robolectric against a local ApiServer and checks where each launch
 * leads. The launch helper accepts the agreement dialog on a first run and advances the main
 * looper past the splash delay. It then accepts any permission AlertDialog still showing and
 * returns the class of the activity the splash started. Tests then read the process-wide entry
 * path from AppContextProvider, the report codes the server received, or the dialogs and fragments
 * left on screen.
 */
package com.ys.peaswalk

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import apiserver.ApiServer
import com.ys.peaswalk.activity.MainActivity
import com.ys.peaswalk.activity.SplashActivity
import com.zm.datareport.BDReportHelper
import com.zm.module.walk.dialog.DisagreeDialog
import common.AppContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, which
     * stop() shuts after the test.
     */
    private val server = ApiServer.startForApp()

    @After
    fun stop() = server.stop()

    private fun click(dialog: Dialog, name: String) {
        // The id is looked up by resource name at run time in the dialog's own package. An unknown
        // name gives 0, no view is found and the click fails the test with a null pointer.
        val id = dialog.context.resources.getIdentifier(name, "id", dialog.context.packageName)
        dialog.findViewById<View>(id).performClick()
        // Runs the work the click posted to the main looper, so its effects are done before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Agrees, lets the splash run out and answers the permission prompt; returns the next activity's class. */
    private fun launch(firstTime: Boolean): String? {
        // setup() takes the activity through create, start and resume, which is when the agreement
        // dialog appears.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The test clicks the agreement only on a first launch; later launches go straight to the
        // splash wait.
        if (firstTime) click(ShadowDialog.getLatestDialog(), "tv_agree")
        // Moves the main looper's clock four seconds ahead, so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing }?.let {
            it.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric delivers no permission result by itself, so the test calls the callback
            // directly, with READ_PHONE_STATE granted and request code 0x1a0.
            splash.onRequestPermissionsResult(0x1a0, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // Null when the splash started nothing, so a caller asserting a class name sees a mismatch
        // with null.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun theServersHwStatePicksTheEntryRoute() {
        // With the server's default state, a first launch ends on MainActivity with the app index
        // as the entry path.
        assertEquals(MainActivity::class.java.name, launch(firstTime = true))
        assertEquals("/app/index", AppContextProvider.getMainPath())

        // Setting hwState to 1 makes the next launch pick the hw module index, while the started
        // activity stays MainActivity.
        server.hwState = 1
        assertEquals(MainActivity::class.java.name, launch(firstTime = false))
        assertEquals("/module_hw/index", AppContextProvider.getMainPath())
    }

    @Test
    fun onlyTheFirstLaunchSendsTheNewUserReport() {
        // Report codes are pipe-joined strings, and the new-user ones start with this prefix.
        fun newUserReports() = server.reportCodes().filter { it.startsWith("nu|nud|") }
        fun waitFor(done: () -> Boolean) {
            // Polls up to 100 times at 50 ms, about five seconds, and returns quietly on timeout
            // so the following assertion reports the failure.
            for (i in 0 until 100) if (done()) return else Thread.sleep(50)
        }
        // An installed app has an install time; Robolectric's package has none.
        val app = RuntimeEnvironment.getApplication()
        // This install time becomes the third field of the expected report,
        // nu|nud|1700000000000|0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = 1_700_000_000_000
        launch(firstTime = true)
        waitFor { newUserReports().isNotEmpty() }
        // The second launch must add no new-user report; since there is nothing to wait for, the
        // marker report below bounds the wait.
        launch(firstTime = false)
        // The reports leave one by one in order: once a later one is in, any second one would be too.
        BDReportHelper.reportOneEvent("mark")
        waitFor { "mark|" in server.reportCodes() }
        // Exactly one report, so the second launch sent none.
        assertEquals(listOf("nu|nud|1700000000000|0"), newUserReports())
    }

    @Test
    fun refusingTheAgreementShowsWhyAndGoesNoFurtherExitingAsksAgainOnReturn() {
        // The controller is kept so the lifecycle can later be driven through pause, stop, restart
        // and resume.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        val agreement = ShadowDialog.getLatestDialog()
        click(agreement, "tv_disagree")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // The refusal shows a DisagreeDialog fragment under this tag; the cast fails the test if
        // it is missing, and no activity may have started.
        val why = splash.supportFragmentManager.findFragmentByTag("DisagreeDialog") as DisagreeDialog
        assertNull(shadowOf(splash).nextStartedActivity)

        // After the click in the explanation dialog, the activity goes to the background and comes
        // back, as on a user's return.
        why.requireDialog().findViewById<View>(com.zm.module.walk.R.id.tvUnAgree).performClick()
        controller.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Identity comparison: the latest dialog must be a new agreement dialog, not the first
        // instance, and it must be showing.
        assertTrue(ShadowDialog.getLatestDialog() !== agreement && ShadowDialog.getLatestDialog().isShowing)
    }
}
