/*
 * Robolectric tests of SysNotifyReceiver. Each test broadcasts an "entity" JSON extra to the
 * receiver, checks the posted notification through the shadow NotificationManager, and reads the
 * tap PendingIntent back as its saved intent.
 */
package app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import common.AppContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SysNotifyReceiverTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * This is read again on every access, so it always reflects the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun send(entity: String) =
        SysNotifyReceiver().onReceive(app, Intent(app, SysNotifyReceiver::class.java).putExtra("entity", entity))

    private fun tapIntent(index: Int = 0) = shadowOf(notifications[index].contentIntent).savedIntent

    @Test
    fun anEntityBroadcastPostsAKeepLiveNotificationThatOpensTheEntryRoute() {
        // The entity has no image, so the receiver should post one ongoing notification. Its tap
        // returns to the receiver with the entry route and show_id as the int extra showId, but
        // without the entity JSON.
        send("""{"id":5,"show_id":7,"ad_type":2,"coin":10}""")

        assertEquals(1, notifications.size)
        val posted = notifications[0]
        assertEquals("sys_notify", posted.channelId)
        assertTrue(posted.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        val tap = tapIntent()
        assertEquals(SysNotifyReceiver::class.java.name, tap.component!!.className)
        assertEquals(AppContextProvider.routerPath(), tap.getStringExtra("router_push"))
        assertEquals(7, tap.getIntExtra("showId", 0))
        assertFalse(tap.hasExtra("entity"))
    }

    @Test
    fun anImageWithoutALinkShowsThePictureAndItsTapCarriesTheEntryRoute() {
        // A real 8×8 PNG on disk serves as background_img.
        val image = File.createTempFile("notify", ".png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val entity = """{"id":6,"show_id":8,"coin":0,"background_img":"${image.absolutePath}"}"""

        send(entity)
        // An image notification is posted asynchronously, so the loop idles the main looper until
        // one appears or 10 s pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (notifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(1, notifications.size)
        assertNotNull(notifications[0].extras.get(NotificationCompat.EXTRA_PICTURE))
        assertTrue(notifications[0].flags and android.app.Notification.FLAG_AUTO_CANCEL != 0)
        val tap = tapIntent()
        // Unlike the plain case, this tap carries the whole entity JSON unchanged.
        assertEquals(entity, tap.getStringExtra("entity"))
        assertEquals(AppContextProvider.routerPath(), tap.getStringExtra("router_push"))
    }
}
