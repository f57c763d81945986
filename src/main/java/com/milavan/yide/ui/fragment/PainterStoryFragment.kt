/*
 * Shows a painter's story or info as HTML in a WebView. initViews reads the painter id and a
 * status flag from the arguments. It asks the presenter for the info when status is true,
 * otherwise for the story. initPage loads the HTML it is given, and onDestroyView tears the
 * WebView down.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.PainterDetailMvpView
import com.milavan.yide.ui.presenter.PainterDetailPresenter

import kotlinx.android.synthetic.main.frag_painting_story.*

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment

class PainterStoryFragment : BaseFragment<PainterDetailMvpView, PainterDetailPresenter>(), PainterDetailMvpView {
    override fun initNews(newsList: List<PainterNews>?) {
    }

    /**
     * A null html throws before anything loads.
     */
    override fun initPage(html: String?) {
        // Scale embedded images down to the WebView width
        var htmls = html!!.replace("<img", "<img style='max-width:100%;height:auto;'")
        // With a null base URL and null history URL, the page is loaded as text/html in utf-8 from
        // the string itself.
        web.loadDataWithBaseURL(null, htmls, "text/html", "utf-8", null)
    }

    override fun initPainting(paintingList: ArrayList<Painting>?) {
    }

    override fun initActivit(activitList: ArrayList<Activities>?) {
    }

    override fun initDetail(painterDetail: PainterDetail?) {

    }

    override fun getContentViewId(): Int = R.layout.frag_painting_story
    var painterId: Int = 0
    var status: Boolean = false
    override fun initViews() {
        arguments?.let {
            // Missing keys give painterId 0 and status false, so the story is fetched by default.
            painterId = it.getInt(AppConstant.ID, 0)
            status = it.getBoolean(AppConstant.STATUS)
        }
        if (status)
            (mPresenter as PainterDetailPresenter).getPainterInfo(painterId)
        else
            (mPresenter as PainterDetailPresenter).getPainterStory(painterId)
    }

    override fun obtainMvpView(): PainterDetailMvpView = this


    override fun obtainPresenter(): PainterDetailPresenter {
        mPresenter = PainterDetailPresenter()
        return mPresenter as PainterDetailPresenter
    }

    override fun onDestroyView() {
        // The WebView is emptied, its cache including disk files is cleared, and it is destroyed
        // before the base class tears down the view.
        if (web != null) {
            web.removeAllViews()
            web.clearCache(true)
            web.clearHistory()
            web.destroy()
        }
        super.onDestroyView()
    }

}
