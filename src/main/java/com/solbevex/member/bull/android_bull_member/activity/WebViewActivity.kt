package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.extension.gone
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows a web page under a title bar, with its address above it. An address that does not start
 * with "http" is a path on the API host.
 */
class WebViewActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_SHOW_TITLE = "EXTRA_SHOW_TITLE"

        /**
         * showImg is accepted for the callers' sake only: this screen has no image button.
         * showTitle false hides the title bar.
         */
        @Suppress("UNUSED_PARAMETER")
        fun launch(activity: Activity, title: String, url: String, showImg: Boolean = false, showTitle: Boolean = true) {
            activity.startActivity(Intent(activity, WebViewActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_SHOW_TITLE, showTitle)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        appbar.setAppbarTitle(intent.getStringExtra(EXTRA_TITLE) ?: "")
        if (!intent.getBooleanExtra(EXTRA_SHOW_TITLE, true)) appbar.gone()

        val url = absoluteUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        tv_url.text = url
        // Links and redirects stay in this WebView instead of opening a browser.
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(url)
    }

    private fun absoluteUrl(url: String): String =
        if (url.startsWith("http")) url else ApiFactory.baseUrl.trimEnd('/') + "/" + url.trimStart('/')
}
