/*
 * Lists shared paintings page by page with pull-to-refresh and load-more, acting as its own MVP
 * view and pull listener. initViews attaches the adapter to the paintings list and calls
 * onRefresh. Each refresh or load-more asks the AwardPresenter for page mPage, and initPainting
 * receives the result and rebuilds or extends the list.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.RecPaintingAdapter
import com.milavan.yide.ui.mvpview.AwardMvpView
import com.milavan.yide.ui.presenter.AwardPresenter

import kotlinx.android.synthetic.main.frag_base_activit.*

import top.sydedor.core.model.pojo.SharePainter
import top.sydedor.core.model.pojo.SharePainting
import top.sydedor.core.model.pojo.ShareRank
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class RecPaintingFragment : BaseFragment<AwardMvpView, AwardPresenter>(), AwardMvpView, FullRecyclerView.PullLoadMoreListener {

    /**
     * Zero means the next result replaces the list instead of extending it.
     */
    var mPage: Int = 0
    /**
     * Held by the adapter as well, so only clear and addAll touch it.
     */
    var paintings: MutableList<SharePainting> = ArrayList()
    lateinit var adapter: RecPaintingAdapter

    override fun initPainting(paintingList: ArrayList<SharePainting>?) {
        // The delay lets the indicator stop 200 ms after any result, including an empty one.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        if(mPage == 0){
            paintings.clear()
        }
        // With mPage 1 and three paintings returned, a ten-item list grows to thirteen; null
        // leaves it unchanged.
        paintingList?.let { paintings.addAll(it) }

        adapter.notifyDataSetChanged()
        // Passes the count after the update, 0 when nothing has loaded.
        recycler.setEmpty(paintings.size)
    }
    override fun initPainter(painterList: ArrayList<SharePainter>?) {}
    override fun initRankList(shareRankList: ArrayList<ShareRank>?) {}

    override fun onRefresh() {//刷新
        mPage = 0
        (mPresenter as AwardPresenter).getSharePainting(mPage)
    }

    override fun onLoadMore() {
        // A load-more is sent even if the last page was empty, since mPage only grows.
        mPage += 1
        (mPresenter as AwardPresenter).getSharePainting(mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_base_activit
    }

    override fun initViews() {
        recycler.setLinearLayout()
        adapter = RecPaintingAdapter(paintings)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // Placed last so the adapter exists before the first result can reach initPainting.
        onRefresh()
    }

    override fun obtainMvpView(): AwardMvpView {
        return this
    }

    override fun obtainPresenter(): AwardPresenter {
        // The same presenter is cast back from mPresenter for every page request.
        mPresenter = AwardPresenter()
        return mPresenter as AwardPresenter
    }
}
