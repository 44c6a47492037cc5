/*
 * Turns an HTML string into styled text using the platform's legacy parsing mode.
 */
package app.util

import android.text.Html
import android.text.Spanned

object HtmlTextHelper {
    @JvmStatic
    fun fromHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
