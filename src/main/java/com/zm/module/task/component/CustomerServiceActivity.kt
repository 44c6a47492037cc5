package com.zm.module.task.component

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** The customer-service web chat: the page in extra "url"; extra "no_bar" true hides the title bar. */
class CustomerServiceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Decided before setContentView, from the starting intent.
        if (intent.getBooleanExtra("no_bar", false)) supportActionBar?.hide()
        setContentView(WebView(this).apply {
            settings.javaScriptEnabled = true
            // With a client set, links open inside this WebView rather than going to a browser.
            webViewClient = WebViewClient()
            // No "url" extra passes an empty string.
            loadUrl(intent.getStringExtra("url") ?: "")
        })
    }
}
