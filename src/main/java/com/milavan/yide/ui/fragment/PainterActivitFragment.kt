/*
 * Shows a painter's activities as a paged list. initViews reads the painter id, binds the adapter
 * to mActivities, hooks a load-more scroll listener back to onLoadMore, and requests page 0. Each
 * list passed to initActivit is merged into mActivities according to the current page before the
 * adapter refreshes.
 */
package com.milavan.yide.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.ActivitBaseFragAdapter
import com.milavan.yide.ui.mvpview.PainterDetailMvpView
import com.milavan.yide.ui.presenter.PainterDetailPresenter
import com.milavan.yide.ui.widget.RecyclerViewLoadMoreListener

import kotlinx.android.synthetic.main.frag_painter_painting.*

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment

class PainterActivitFragment : BaseFragment<PainterDetailMvpView, PainterDetailPresenter>(), PainterDetailMvpView, RecyclerViewLoadMoreListener.OnLoadMoreListener {
    override fun initNews(newsList: List<PainterNews>?) {
    }

    override fun initPage(html: String?) {
    }

    override fun onLoadMore() {
        // Advancing first makes the request ask for the next page, so the first load-more after
        // page 0 asks for page 1.
        mPage++
        (mPresenter as PainterDetailPresenter).getPainterActivit(painterId, mPage)
    }

    override fun initPainting(paintingList: ArrayList<Painting>?) {
    }

    override fun initActivit(activitList: ArrayList<Activities>?) {
        // Only page 0 clears, so the first load replaces old rows and later pages append: 10 rows
        // from page 0 plus 5 from page 1 leave 15.
        if (mPage == 0) {
            mActivities.clear()
        }
        if (null != activitList)
            mActivities.addAll(activitList)
        // A null list adds nothing. With no rows at all, the empty view shows and the list goes
        // INVISIBLE, which keeps its layout space.
        if (mActivities.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
            recycler.visibility = View.INVISIBLE
        } else {
            ll_empty.visibility = View.INVISIBLE
            recycler.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    override fun initDetail(painterDetail: PainterDetail?) {

    }

    override fun getContentViewId(): Int = R.layout.frag_painter_painting
    var mActivities = mutableListOf<Activities>()
    var mPage = 0
    var painterId: Int = 0
    lateinit var adapter: ActivitBaseFragAdapter
    override fun initViews() {
        arguments?.let {
            painterId = it.getInt(AppConstant.ID)
        }
        adapter = ActivitBaseFragAdapter(mActivities)
        var layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        recycler.addOnScrollListener(RecyclerViewLoadMoreListener(layoutManager, this, 0))
        (mPresenter as PainterDetailPresenter).getPainterActivit(painterId, mPage)
    }

    override fun obtainMvpView(): PainterDetailMvpView = this


    override fun obtainPresenter(): PainterDetailPresenter {
        // Stores the new presenter in the inherited mPresenter and returns the same instance,
        // which the casts in initViews and onLoadMore rely on.
        mPresenter = PainterDetailPresenter()
        return mPresenter as PainterDetailPresenter
    }

}
