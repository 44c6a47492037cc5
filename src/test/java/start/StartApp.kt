/*
 * Works through the app's launch in this order. It accepts the agreement dialog, waits past the
 * splash, and answers the permission dialog if one is showing. It then builds the activity the
 * splash started and follows its navigator path through the splash ad and info-collection pages.
 * There it picks the first category, submits, and clicks each main tab in turn. NATIVE graphics
 * mode makes draw produce real pixels, so the PNGs show the screens. idle advances looper time in
 * whole seconds.
 */
package start

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import apiserver.ApiServer
import com.ys.peaswalk.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command: launches the app as a user would, against the API server stand-in, and saves a
 * screenshot of each screen it passes under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val dir = File("target/screens").apply { mkdirs() }
    private var shot = 0

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun screenshot(root: View, name: String) {
        // createBitmap throws for a width or height of 0, which a view that has not been laid out
        // has, so each side is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // shot numbers the files in the order they were taken, zero-padded so they sort that way:
        // the first is 01-agreement.png.
        File(dir, "%02d-%s.png".format(++shot, name)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $name")
    }

    private fun screenshot(activity: Activity, name: String) = screenshot(activity.window.decorView, name)

    @Test
    fun start() {
        val server = ApiServer.startForApp()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val agreement = ShadowDialog.getLatestDialog()
        screenshot(agreement.window!!.decorView, "agreement")
        // The button id is looked up by name in the splash's package.
        agreement.findViewById<View>(splash.resources.getIdentifier("tv_agree", "id", splash.packageName)).performClick()
        idle(1)
        screenshot(splash, "splash")
        idle(3)
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let {
            screenshot(it.window!!.decorView, "permission")
            it.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            shadowOf(splash.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
            splash.onRequestPermissionsResult(0x1a0, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The intent the splash started is rebuilt as a real activity of the class it names, with
        // that same intent.
        val intent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        fun page() = (main as com.zm.base.BaseActivity).navigator.currentPath()
        // Checks up to 40 rounds of 1 s looper time plus 100 ms of real sleep. Either way it then
        // takes a screenshot named from the path: "/app/splashAd" gives "app_splashAd".
        fun waitFor(path: String) {
            for (i in 1..40) {
                if (page() == path) break
                idle(1)
                Thread.sleep(100)
            }
            idle()
            screenshot(main, path.trim('/').replace('/', '_'))
        }
        waitFor("/app/splashAd")
        waitFor("/app/infocollect")
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(com.ys.peaswalk.R.id.rvInfoCategory)
        // No click is made when the first item has no view holder yet.
        list.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
        idle()
        screenshot(main, "infocollect-picked")
        main.findViewById<View>(com.ys.peaswalk.R.id.tvInfoSubmit).performClick()
        waitFor(common.AppContextProvider.getMainPath())
        idle(3)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { screenshot(it.window!!.decorView, "dialog") }
        val tabs = main.findViewById<android.widget.RadioGroup>(com.ys.peaswalk.R.id.rgMainTabs)
        // Each tab gets 1 s of looper time before its screenshot, named tab-0, tab-1 and so on.
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).performClick()
            idle(1)
            screenshot(main, "tab-$i")
        }
        server.stop()
    }
}
