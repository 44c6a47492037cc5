package lib.common.base.utils

import android.content.res.Resources

/** dp to pixels on the current display. */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp2px(dp.toFloat()) + 0.5f).toInt()

    fun dpToPx(dp: Float): Int = (dp2px(dp) + 0.5f).toInt()

    fun dpToPxInt(dp: Int): Int = dpToPx(dp)
}

/** This many dp in pixels. */
fun Int.dp(): Int = DensityUtils.dpToPx(this)
