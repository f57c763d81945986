/*
 * Shows a paged, pull-to-refresh list of shared painters. The fragment is both the MVP view and
 * the pull listener. initViews binds the adapter to the painters list and starts the first load.
 * onRefresh and onLoadMore set mPage and ask the AwardPresenter for that page, and the result
 * arrives in initPainter, which clears or appends to the shared list.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.RecPainterAdapter
import com.milavan.yide.ui.mvpview.AwardMvpView
import com.milavan.yide.ui.presenter.AwardPresenter

import kotlinx.android.synthetic.main.frag_base_activit.*

import top.sydedor.core.model.pojo.SharePainter
import top.sydedor.core.model.pojo.SharePainting
import top.sydedor.core.model.pojo.ShareRank
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class RecPainterFragment : BaseFragment<AwardMvpView, AwardPresenter>(), AwardMvpView, FullRecyclerView.PullLoadMoreListener {

    /**
     * Page number sent to the presenter; while it is 0, initPainter clears old items before
     * adding.
     */
    var mPage: Int = 0
    /**
     * The adapter receives this same instance, so it is changed in place and never reassigned.
     */
    var painters: MutableList<SharePainter> = ArrayList()
    lateinit var adapter: RecPainterAdapter

    override fun initPainting(paintingList: ArrayList<SharePainting>?) {}
    override fun initPainter(painterList: ArrayList<SharePainter>?) {
        // Ends the loading indicator after 200 ms, whether or not items came back.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        if(mPage == 0){
            painters.clear()
        }
        // A null list adds nothing: at mPage 0 the list ends empty, at mPage 2 the items from
        // pages 0 and 1 stay.
        painterList?.let { painters.addAll(it) }

        adapter.notifyDataSetChanged()
        recycler.setEmpty(painters.size)
    }
    override fun initRankList(shareRankList: ArrayList<ShareRank>?) {}

    override fun onRefresh() {//刷新
        mPage = 0
        (mPresenter as AwardPresenter).getSharePainter(mPage)
    }

    override fun onLoadMore() {
        // mPage rises before the request and is never lowered, so repeated calls ask for pages 1,
        // 2, 3 even when a page returns nothing.
        mPage += 1
        (mPresenter as AwardPresenter).getSharePainter(mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_base_activit
    }

    override fun initViews() {
        recycler.setLinearLayout()
        adapter = RecPainterAdapter(painters)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // Runs after the adapter and listener are set, so the first result can update the adapter.
        onRefresh()
    }

    override fun obtainMvpView(): AwardMvpView {
        return this
    }

    override fun obtainPresenter(): AwardPresenter {
        // Also kept in mPresenter, which onRefresh and onLoadMore cast and call.
        mPresenter = AwardPresenter()
        return mPresenter as AwardPresenter
    }
}
