/*
 * Shows a painting's story as HTML in a WebView. The HTML can arrive through setHtml before or
 * after the view exists, and shtml holds the latest one. initViews loads that HTML once the view
 * is built, and onDestroyView tears the WebView down. None of the presenter callbacks are used.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.ui.mvpview.PaintingDetailMvpView
import com.milavan.yide.ui.presenter.PaintingDetailPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_painting_story.*

import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.ui.base.BaseFragment

class PaintingStoryFragment : BaseFragment<PaintingDetailMvpView, PaintingDetailPresenter>(), PaintingDetailMvpView {

    var shtml: String = ""

    override fun getContentViewId(): Int = R.layout.frag_painting_story

    override fun initViews() {
        setHtml(shtml)
    }

    /**
     * Loads into web once the view is created; before that only shtml is kept, and initViews
     * loads it.
     */
    fun setHtml(html: String) {
        shtml = html
        // Scale images down to the WebView width
        shtml = shtml.replace("<img", "<img style='max-width:100%;height:auto;'")
        // No base URL and no history URL are given, and the string is loaded as UTF-8 HTML, so
        // relative links in it have no base to resolve against.
        web?.loadDataWithBaseURL(null, shtml, "text/html", "utf-8", null)
    }

    override fun obtainMvpView(): PaintingDetailMvpView {
        return this
    }

    override fun obtainPresenter(): PaintingDetailPresenter {
        mPresenter = PaintingDetailPresenter()
        return mPresenter as PaintingDetailPresenter
    }

    override fun initHistory(historyList: ArrayList<PaintingHistory>?) {

    }

    override fun initReport(report: PaintingReport?) {

    }

    override fun initDetail(paintingDetail: PaintingDetail?) {

    }

    override fun onDestroyView() {
        // clearCache(true) also removes disk-cached files. destroy comes last, after the child
        // views and history are cleared, and all of it runs before super.onDestroyView.
        if (web != null) {
            web.removeAllViews()
            web.clearCache(true)
            web.clearHistory()
            web.destroy()
        }
        super.onDestroyView()
    }

}
