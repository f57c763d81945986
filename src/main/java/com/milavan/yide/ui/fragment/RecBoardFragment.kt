/*
 * Pages through a share ranking list with pull-to-refresh and load-more. Refresh sets mPage to 0
 * and load-more increments it. Both pass AwardPresenter PAGELIMIT and mPage * PAGELIMIT + 3, so
 * with a limit of 10, page 0 passes 3 and page 1 passes 13. Results come back through
 * initRankList, which replaces ranks on page 0 and appends on later pages, while initPainting and
 * initPainter are left empty.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.RecBoardAdapter
import com.milavan.yide.ui.mvpview.AwardMvpView
import com.milavan.yide.ui.presenter.AwardPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_base_activit.*

import top.sydedor.core.model.pojo.SharePainter
import top.sydedor.core.model.pojo.SharePainting
import top.sydedor.core.model.pojo.ShareRank
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class RecBoardFragment : BaseFragment<AwardMvpView, AwardPresenter>(), AwardMvpView, FullRecyclerView.PullLoadMoreListener {
    var ranks = mutableListOf<ShareRank>()
    var mPage = 0
    lateinit var adapter: RecBoardAdapter

    override fun getContentViewId(): Int = R.layout.frag_base_activit

    override fun initViews() {
        recycler.setLinearLayout()
        adapter = RecBoardAdapter(ranks)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)
        // The first page is requested as soon as the list is set up.
        onRefresh()
    }

    override fun initPainting(paintingList: ArrayList<SharePainting>?) {

    }

    override fun initPainter(painterList: ArrayList<SharePainter>?) {

    }

    override fun initRankList(shareRankList: ArrayList<ShareRank>?) {
        // The loading indicator is ended 200 ms later, whether or not any rows came back.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // A null list on page 0 still clears the old rows; on later pages it leaves them as they
        // are.
        if (mPage == 0) {
            ranks.clear()
        }
        shareRankList?.let { ranks.addAll(it) }
        adapter.notifyDataSetChanged()
        // Given the total row count after merging, not the size of the page just received.
        recycler.setEmpty(ranks.size)
    }

    override fun obtainMvpView(): AwardMvpView {
        return this
    }

    override fun obtainPresenter(): AwardPresenter {
        mPresenter = AwardPresenter()
        return mPresenter as AwardPresenter
    }

    override fun onRefresh() {
        mPage = 0
        (mPresenter as AwardPresenter).getShareRank(AppConstant.PAGELIMIT, mPage * AppConstant.PAGELIMIT + 3)
    }

    override fun onLoadMore() {
        // mPage advances before the request is sent.
        mPage++
        (mPresenter as AwardPresenter).getShareRank(AppConstant.PAGELIMIT, mPage * AppConstant.PAGELIMIT + 3)
    }
}
