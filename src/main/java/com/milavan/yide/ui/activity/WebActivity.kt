/*
 * Shows either a remote page or an HTML string from the launching intent in a WebView, with a
 * toolbar title and a progress bar. initViews reads the title and URL extras, configures the
 * WebView, and installs a chrome client that updates the progress bar and title as the page loads.
 * It then loads the URL, or the DOCUMENT extra as HTML when no URL was given. Back steps through
 * the WebView's history before closing, and onDestroy tears the WebView down.
 */
package com.milavan.yide.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant

import kotlinx.android.synthetic.main.layout_html.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.imetro.ui.mvpview.WebMvpView
import top.sydedor.imetro.ui.presenter.WebPresenter

class WebActivity : BaseActivity<WebMvpView, WebPresenter>(), WebMvpView {

    /**
     * Filled from the URL extra; when it stays empty, the DOCUMENT extra is rendered instead.
     */
    private var mUrl = ""

    /**
     * Title from the caller; when empty, the page's own title is shown once loading reaches 100.
     */
    private var mTitle = ""

    override fun getContentViewId(): Int = R.layout.layout_html

    override fun onClick(v: View?) {}

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // With no extras both fields stay empty, so loading falls through to the DOCUMENT branch
        // below.
        if (intent.extras != null) {
            if (intent.extras.getString(AppConstant.TITLE) != null) {
                mTitle = intent.extras.getString(AppConstant.TITLE)
            }
            // The elvis keeps mUrl non-null, so a missing key is handled by the isEmpty check
            // before loading.
            mUrl = intent.extras.getString(AppConstant.URL) ?: ""
            Log.d("WEB_HTML", "url:  " + mUrl)
        }
        txt_title.text = mTitle
        web.setHorizontalScrollBarEnabled(false)
        web.getSettings().setJavaScriptEnabled(true)
        // 是否开启本地DOM存储
        web.getSettings().setDomStorageEnabled(true)
        web.getSettings().setAppCacheEnabled(false)
        web.getSettings().setUseWideViewPort(true)
        web.getSettings().setAllowFileAccess(true)
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        web.setInitialScale(25)// 为25%
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH)
        web.getSettings().setLoadWithOverviewMode(true)
        web.getSettings().setUseWideViewPort(true)
        web.getSettings().setSupportZoom(true)// 缩放
        web.getSettings().setBuiltInZoomControls(true)// 缩放按钮
        web.getSettings().setDisplayZoomControls(false)
        web.getSettings().setDefaultTextEncodingName("utf-8")//设置默认为utf-8
        web.setWebChromeClient(object : WebChromeClient() {

            // Example: at 30 the title shows the loading text, at 70 the page title so far, and at
            // 100 the bar is hidden and a caller title, if any, replaces the page title.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE)
                    if (TextUtils.isEmpty(mTitle)) {
                        txt_title.text = view.getTitle()
                    } else {
                        txt_title.text = mTitle
                    }
                } else {
                    if (newProgress < 50) {
                        txt_title.text = "加载中..."
                    } else {
                        txt_title.text = view.getTitle()
                    }
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE)
                    }
                    progressBar.setProgress(newProgress)
                }
                super.onProgressChanged(view, newProgress)
            }
        })
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(WebViewClient())
        if (!TextUtils.isEmpty(mUrl)) {
            web.loadUrl(mUrl)
        } else {
            val data = intent.extras?.getString(AppConstant.DOCUMENT)
            Log.d("webdata", "" + data)
            // With a null base URL, the HTML string is rendered as UTF-8 text/html.
            web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        }
    }

    override fun obtainMvpView(): WebMvpView {
        return this
    }

    override fun obtainPresenter(): WebPresenter {
        mPresenter = WebPresenter()
        return mPresenter as WebPresenter
    }

    /**
     * All views are removed from the window's decor view and the WebView before its cache and
     * history are cleared and it is destroyed.
     */
    override fun onDestroy() {
        if (web != null) {
            val parent = window.decorView as ViewGroup
            parent.removeAllViews()
            web.removeAllViews()
            web.clearCache(true)
            web.clearHistory()
            web.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back pops WebView history first and closes the activity only when no earlier page is
        // left.
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
