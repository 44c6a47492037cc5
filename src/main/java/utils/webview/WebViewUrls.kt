package utils.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import config.UrlConfig
import core.common.base.router.RouteNavigator

/** The last page the task web view loaded. */
var lastUrl: String = ""
    /**
     * Changed only through recordUrl.
     */
    private set

/** A page path relative to the H5 host becomes a full URL. */
fun wrapUrl(url: String): String = if (url.contains("://")) url else UrlConfig.getBaseUrl() + url.removePrefix("/")

fun recordUrl(url: String) {
    lastUrl = url
}

/** True for a web page, or for an app route path that the route tables know. */
fun checkUrl(url: String): Boolean = url.startsWith("http") || (url.startsWith("/") &&
    runCatching { LogisticsCenter.completion(ARouter.getInstance().build(Uri.parse(url).path)) }.isSuccess)

/**
 * Both canHandleUrl and canOpenUrl are checkUrl under another name.
 */
fun canHandleUrl(url: String) = checkUrl(url)

fun canOpenUrl(url: String) = checkUrl(url)

/** A web page opens in a new task page; a route path, with its query as parameters, opens that page. */
fun handleUrl(url: String) {
    // "http" also matches https. The page opens as a new task page with the full URL.
    if (url.startsWith("http")) return RouteNavigator.navigate("/module_task/page", mapOf("url" to url))
    val uri = Uri.parse(url)
    // Query values are passed as strings: "/a/b?id=3" opens /a/b with id "3".
    RouteNavigator.navigate(uri.path ?: url, uri.queryParameterNames.associateWith { uri.getQueryParameter(it) })
}

fun openUrl(url: String) = handleUrl(url)

/**
 * Hands each page the web view starts to onUrl, and otherwise asks the wrapped client. Links to
 * other apps' schemes (weixin:, tel:, ...) open those apps; with jumpFlag set, a tapped web link
 * opens in a new task page instead of this one.
 */
class ZmWebViewClient(
    private val client: WebViewClient?,
    private val jumpFlag: Boolean,
    private val onUrl: (String) -> Unit,
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // onUrl sees every page start, redirects included, before the wrapped client does.
        url?.let(onUrl)
        // A wrapped client, when one is given, takes the place of the default handling.
        client?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        client?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: return false
        // Non-web schemes are always consumed, even when no app can open them; a failed start is
        // swallowed.
        if (!url.startsWith("http")) {
            runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            return true
        }
        // Checked before the wrapped client is asked, so jumpFlag takes precedence over it.
        if (jumpFlag) {
            handleUrl(url)
            return true
        }
        // With no wrapped client, false lets the web view load the link itself.
        return client?.shouldOverrideUrlLoading(view, request) ?: false
    }
}
