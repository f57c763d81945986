/*
 * Shows a news article's HTML from the VECTORS extra in a WebView under a toolbar with back
 * navigation and a transparent status bar. Before loading, every '<img' tag gets an inline style
 * that caps its width at 100% with auto height. onDestroy clears the WebView's child views, cache
 * and history and destroys it before calling the superclass.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant

import kotlinx.android.synthetic.main.activity_painter_news.*

import top.sydedor.core.ui.widget.StatusBarHelper

class PainterNewsActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarTrans(this,true)
        setContentView(R.layout.activity_painter_news)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        txt_title.text = "资讯详情"
        if(intent.extras != null){
            // A missing VECTORS key falls back to an empty string, so the page loads blank.
            val content = intent.extras.getString(AppConstant.VECTORS,"").replace("<img", "<img style='max-width:100%;height:auto;'")
            web.loadDataWithBaseURL(null,content, "text/html",  "utf-8", null)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        if(web != null){
            web.removeAllViews()
            web.clearCache(true)
            web.clearHistory()
            web.destroy()
        }
        super.onDestroy()
    }
}
