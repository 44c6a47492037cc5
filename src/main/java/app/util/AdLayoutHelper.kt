/*
 * Rounds a view's corners by giving it an outline with the given radius and clipping its drawing
 * to that outline.
 */
package app.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips an ad's container to rounded corners. */
object AdLayoutHelper {
    @JvmStatic
    fun setCornerRadius(view: View, radiusPx: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            // The outline reads the view's size each time it is asked, so it follows later
            // resizes.
            override fun getOutline(v: View, outline: Outline) = outline.setRoundRect(0, 0, v.width, v.height, radiusPx.toFloat())
        }
        view.clipToOutline = true
    }

    @JvmStatic
    fun addRadiusProxy(view: View, radiusPx: Int) = setCornerRadius(view, radiusPx)
}
