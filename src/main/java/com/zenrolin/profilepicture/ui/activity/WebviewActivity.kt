/*
 * Loads one titled web page. initData picks the title and URL from the intent, and initView shows
 * the title and loads the URL. initView relies on initData having run first, because otherwise
 * both values stay empty.
 */
package com.zenrolin.profilepicture.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.constant.StrConstant

/**
 * 网页: "index" 0 隐私政策, 1 服务协议; 或由 start 传入标题和地址
 */
class WebviewActivity : BaseActivity() {
    private var pageTitle = ""
    private var url = ""

    override fun getLayoutId() = R.layout.activity_webview

    override fun initData() {
        val index = intent.getIntExtra("index", 0)
        // Explicit extras from start override index. Index 1 selects the WEB_FW_URL pair, and any
        // other value, including a missing extra, selects the WEB_YS_URL pair.
        pageTitle = intent.getStringExtra("title") ?: if (index == 1) "服务协议" else "隐私政策"
        url = intent.getStringExtra("url") ?: if (index == 1) StrConstant.WEB_FW_URL else StrConstant.WEB_YS_URL
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = pageTitle
        findViewById<View>(R.id.iv_left)?.setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser app.
        webView?.webViewClient = WebViewClient()
        webView?.loadUrl(url)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
