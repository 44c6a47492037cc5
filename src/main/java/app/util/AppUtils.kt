package app.util

import android.text.Spanned

object AppUtils {
    /** Text that may carry simple HTML markup, as shown. */
    @JvmStatic
    fun formatText(text: String?): Spanned = HtmlTextHelper.fromHtml(text ?: "")

    /**
     * Null, empty and whitespace-only text all count as empty.
     */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrBlank()
}
