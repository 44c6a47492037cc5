/*
 * Wraps a platform PopupWindow that a Builder sets up and shows. Builder collects a style and a
 * content view, and show builds the window, shows it against an anchor and returns a wrapper whose
 * only action is dismiss.
 */
package utils.popupwindow

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.ColorDrawable

/** A popup of a given view, shown against an anchor; PopDown opens full width below it. */
class PopupWindow private constructor(private val window: android.widget.PopupWindow) {

    enum class PopWindowStyle { PopDown, PopUp }

    fun dismiss() = window.dismiss()

    class Builder(private val activity: Activity?) {
        private var style = PopWindowStyle.PopDown
        private var view: View? = null

        fun setStyle(style: PopWindowStyle) = apply { this.style = style }

        fun setView(view: View) = apply { this.view = view }

        fun show(anchor: View): PopupWindow {
            val window = android.widget.PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // The outside taps set on the next line close the window only together with this
            // transparent background.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.isOutsideTouchable = true
            // When the activity is null or finishing, the window is built but never shown, and the
            // wrapper is still returned.
            if (activity?.isFinishing == false) {
                // PopUp shifts the window up by the anchor's height plus the view's measured
                // height. For example, with an anchor 100 px tall and a view measured at 300 px,
                // yoff is -400, so the window's bottom sits at the anchor's top.
                if (style == PopWindowStyle.PopDown) window.showAsDropDown(anchor)
                else window.showAsDropDown(anchor, 0, -anchor.height - (view?.measuredHeight ?: 0))
            }
            return PopupWindow(window)
        }
    }
}
