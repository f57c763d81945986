/*
 * Shows a painter's news as a single, unpaged list. initViews reads the painter id from the
 * arguments, binds a PainterNewsAdapter to the news list and asks the presenter for the painter
 * info. When initNews is called, it replaces the whole list and toggles the empty view. The other
 * view callbacks do nothing here.
 */
package com.milavan.yide.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PainterNewsAdapter
import com.milavan.yide.ui.mvpview.PainterDetailMvpView
import com.milavan.yide.ui.presenter.PainterDetailPresenter

import kotlinx.android.synthetic.main.frag_painter_painting.*

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment

class PainterNewsFragment : BaseFragment<PainterDetailMvpView, PainterDetailPresenter>(), PainterDetailMvpView {
    override fun initNews(newsList: List<PainterNews>?) {
        // Every call replaces the list, since there is no paging. A null or empty list leaves it
        // empty, which shows ll_empty and hides the recycler with INVISIBLE.
        news.clear()
        if (null != newsList)
            news.addAll(newsList)
        if (news.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
            recycler.visibility = View.INVISIBLE
        } else {
            ll_empty.visibility = View.INVISIBLE
            recycler.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    override fun initPage(html: String?) {
    }

    override fun initPainting(paintingList: ArrayList<Painting>?) {
    }

    override fun initActivit(activitList: ArrayList<Activities>?) {
    }

    override fun initDetail(painterDetail: PainterDetail?) {

    }

    override fun getContentViewId(): Int = R.layout.frag_painter_painting
    var news = mutableListOf<PainterNews>()
    var painterId: Int = 0
    lateinit var adapter: PainterNewsAdapter
    override fun initViews() {
        arguments?.let {
            // Bundle.getInt yields 0 when the id key is missing, so painterId stays 0 without
            // arguments.
            painterId = it.getInt(AppConstant.ID)
        }
        // news is changed in place, and notifyDataSetChanged is what makes the adapter
        // redraw.
        adapter = PainterNewsAdapter(news)
        var layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        (mPresenter as PainterDetailPresenter).getPainterInfo(painterId)
    }

    override fun obtainMvpView(): PainterDetailMvpView = this


    override fun obtainPresenter(): PainterDetailPresenter {
        // Keeps the presenter in the inherited mPresenter so the cast in initViews finds this
        // instance.
        mPresenter = PainterDetailPresenter()
        return mPresenter as PainterDetailPresenter
    }
}
