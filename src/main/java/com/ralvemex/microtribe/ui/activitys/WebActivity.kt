package com.ralvemex.microtribe.ui.activitys

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity

/**
 * A web page: the extras "web_title" (shown in the title bar) and "web_url" (loaded in the page).
 */
class WebActivity : BaseActivity() {
    private var webTitle: String? = null
    private var webUrl: String? = null

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        webTitle = extras?.getString("web_title")
        webUrl = extras?.getString("web_url")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = webTitle
        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // Links open in this page, not in the browser.
        webView.webViewClient = WebViewClient()
        webUrl?.let { webView.loadUrl(it) }
    }
}
