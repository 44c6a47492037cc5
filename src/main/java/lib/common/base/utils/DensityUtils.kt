/*
 * Converts dp to pixels, either with a given context's density or with the system density from
 * Resources.getSystem(). Int results round half up by adding 0.5 before truncating.
 */
package lib.common.base.utils

import android.content.Context
import android.content.res.Resources

/** dp to pixels on the current display. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    /**
     * Rounds the float from dp2px: at density 1.5, 3 dp gives 4.5 + 0.5, which truncates to 5.
     */
    @JvmStatic
    fun dp(dp: Float): Int = (dp2px(dp) + 0.5f).toInt()

    /**
     * Unrounded, for callers that need fractions.
     */
    @JvmStatic
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp2px(dp.toFloat()) + 0.5f).toInt()

    fun dpToPx(dp: Float): Int = (dp2px(dp) + 0.5f).toInt()

    fun dpToPxInt(dp: Int): Int = dpToPx(dp)
}

/** This many dp in pixels. */
fun Int.dp(): Int = DensityUtils.dpToPx(this)
