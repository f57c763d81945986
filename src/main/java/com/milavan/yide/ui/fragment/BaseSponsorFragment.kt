/*
 * Lists paintings for an item type read from the arguments' STATUS key, with pull-to-refresh and
 * load-more paging. onRefresh requests page 0 and onLoadMore the next page from the presenter;
 * initPaintings clears the shared list on page 0 and appends later pages. Unlike the other lists,
 * no item decoration is added.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.SponsorAdapter
import com.milavan.yide.ui.mvpview.SponsorMvpView
import com.milavan.yide.ui.presenter.SponsorPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_base_activit.*

import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class BaseSponsorFragment : BaseFragment<SponsorMvpView,SponsorPresenter>(),SponsorMvpView,FullRecyclerView.PullLoadMoreListener{
    lateinit var adapter: SponsorAdapter
    var paintings: MutableList<Painting> = ArrayList()
    var mPage: Int = 0
    /**
     * Filled from AppConstant.STATUS in initViews and passed to every page request.
     */
    var itemType: Int = 0

    override fun initPaintings(paintingList: ArrayList<Painting>?) {
        // Hides the refresh or load indicator 200 ms later whatever arrived.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // On page 0 the old items are dropped before adding; e.g. at mPage 1 they are kept and
        // extended.
        if (mPage == 0) {
            paintings.clear()
        }
        // A null result leaves the list unchanged but still refreshes the view and empty state.
        if (null != paintingList) {
            paintings.addAll(paintingList)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(paintings.size)
    }

    override fun obtainMvpView(): SponsorMvpView = this

    override fun obtainPresenter(): SponsorPresenter {
        mPresenter = SponsorPresenter()
        return mPresenter as SponsorPresenter
    }

    override fun onRefresh() {
        mPage = 0
        (mPresenter as SponsorPresenter).getPaintings(itemType, mPage)
    }

    override fun onLoadMore() {
        // The page goes up before the request, so a later refresh is needed to restart at 0.
        mPage++
        (mPresenter as SponsorPresenter).getPaintings(itemType, mPage)
    }

    override fun getContentViewId(): Int = R.layout.frag_base_activit

    override fun initViews() {
        if (arguments != null) {
            // With no arguments itemType stays 0.
            itemType = arguments.getInt(AppConstant.STATUS)
        }
        recycler.setLinearLayout()
        adapter = SponsorAdapter(paintings)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)
        // Runs after the adapter is attached, because initPaintings notifies it.
        onRefresh()
    }

}
