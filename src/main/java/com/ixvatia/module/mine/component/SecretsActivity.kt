/*
 * Shows a web page under a title bar. Both the title and the page address come from the starting
 * intent's extras.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.zm.base.BaseActivity

/** The user agreement or privacy policy: the page at the `url` extra, under the `title` extra. */
@Route(path = "/module_mine/secrets")
class SecretsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secrets)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.text_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        // Setting a WebViewClient makes link clicks load inside this WebView.
        webView.webViewClient = WebViewClient()
        // Without a url extra, onCreate returns here and the page stays blank.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
