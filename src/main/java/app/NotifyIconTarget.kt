/*
 * Glide target that, when the bitmap finishes loading, shows the notification for the stored id
 * through the given builder with that bitmap.
 */
package app

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import notification.NotificationBuilder

class NotifyIconTarget(
    private val builder: NotificationBuilder,
    private val notificationId: Int
) :
    SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        //处理加载完成的图片
        builder.showWithBitmap(notificationId, resource)
    }
}
