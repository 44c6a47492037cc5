package lib.common.base.utils

import android.content.res.Resources

/** dp to pixels on the current display. */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp2px(dp.toFloat()) + 0.5f).toInt()
}
