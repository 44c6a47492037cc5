package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ys.peaswalk.R

/** Builds the app's system notifications on one channel. */
object NotificationHelper {
    const val CHANNEL_ID = "sys_notify"

    /**
     * A notification that opens [pendingIntent] when tapped. A keep-alive one stays until it is
     * replaced; any other is cleared by its tap.
     */
    fun createBuilder(context: Context, pendingIntent: PendingIntent, keepLive: Boolean): NotificationBuilder {
        val manager = NotificationManagerCompat.from(context)
        // Channels exist only from Android O. Creating one with an existing id again is allowed,
        // so this runs for every builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.project_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Ongoing and auto-cancel are set opposite: a keep-alive notification can't be swiped away
        // or cleared by a tap.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(context.getString(R.string.project_name))
            .setContentIntent(pendingIntent)
            .setOngoing(keepLive)
            .setAutoCancel(!keepLive)
        return NotificationBuilder(manager, builder)
    }
}

/**
 * Wraps one builder. Each show posts it under the given id, replacing any notification shown with
 * that id.
 */
class NotificationBuilder(private val manager: NotificationManagerCompat, private val builder: NotificationCompat.Builder) {
    fun show(id: Int) = manager.notify(id, builder.build())

    /** Shows the notification with [bitmap] as its large icon and expanded picture. */
    fun showWithBitmap(id: Int, bitmap: Bitmap) {
        // Changes the shared builder in place, so later show calls on this builder keep the
        // picture.
        builder.setLargeIcon(bitmap).setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        show(id)
    }
}
