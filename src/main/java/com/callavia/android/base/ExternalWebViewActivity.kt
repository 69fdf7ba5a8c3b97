/*
 * Shows the URL passed to create in a full-screen WebView with JavaScript enabled. create is the
 * entry point: it puts the url extra on the intent that onCreate reads.
 */
package com.callavia.android.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows a web page inside the app.
 */
class ExternalWebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // With a WebViewClient set, links clicked in the page load in this WebView instead of
        // going to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        // A missing extra loads an empty URL.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        setContentView(webView)
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun create(context: Context, url: String) =
            context.startActivity(Intent(context, ExternalWebViewActivity::class.java).putExtra(EXTRA_URL, url))
    }
}
