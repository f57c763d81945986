/*
 * Shows the user's Distribution records in a pull-to-refresh list that loads one page at a time.
 * onRefresh and onLoadMore set mPage and ask the presenter for that page; the presenter hands the
 * rows back through initDistribution. initDistribution merges them into mDistribution, which the
 * adapter also displays. The adapter is created in initViews before the first onRefresh, and it
 * must exist before any initDistribution callback arrives.
 */
package com.milavan.yide.ui.activity

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.DistributionAdapter
import com.milavan.yide.ui.mvpview.MyDistributionMvpView
import com.milavan.yide.ui.presenter.MyDistributionPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_distribution.*

import top.sydedor.core.model.pojo.Distribution
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class MyDistributionActivity : BaseActivity<MyDistributionMvpView, MyDistributionPresenter>(), MyDistributionMvpView, FullRecyclerView.PullLoadMoreListener {
    override fun onClick(v: View?) {

    }

    var mPage: Int = 0
    var mDistribution: MutableList<Distribution> = ArrayList()
    override fun initDistribution(distribution: java.util.ArrayList<Distribution>?) {
        // Stops the refresh or load-more indicator after 200 ms, whether or not the page brought
        // rows.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Page 0 comes only from onRefresh, so the old rows are dropped first; any later page is
        // appended to them.
        if (mPage == 0) {
            mDistribution.clear()
        }
        if (distribution != null) {
            mDistribution.addAll(distribution)
        }
        adapter.notifyDataSetChanged()
        // Load-more stays on only for a full page. With PAGELIMIT 10, a page of 10 rows keeps it
        // on, while 7 rows or a null result turns it off.
        recycler.setHasMore(distribution != null && distribution.size >= AppConstant.PAGELIMIT)
        // Passes the merged total, so the recycler's empty state reflects all loaded pages, not
        // just this one.
        recycler.setEmpty(mDistribution.size)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_distribution
    }

    override fun initViews() {
        txt_title.text = "我的分销"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { this@MyDistributionActivity.onBackPressed() }

        recycler.setLinearLayout()
        // The adapter takes mDistribution itself, so the in-place clear and addAll in
        // initDistribution are what it shows.
        adapter = DistributionAdapter(mDistribution)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        onRefresh()
    }

    override fun resumeViews() {
        super.resumeViews()
        // Each resumeViews call reloads from page 0, which replaces the rows on screen.
        onRefresh()
    }

    /**
     * It is assigned in initViews, and initDistribution reads it, so results must not arrive
     * before initViews has run.
     */
    lateinit var adapter: DistributionAdapter

    override fun obtainMvpView(): MyDistributionMvpView {
        return this
    }

    override fun obtainPresenter(): MyDistributionPresenter {
        mPresenter = MyDistributionPresenter()
        return mPresenter as MyDistributionPresenter
    }

    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyDistributionPresenter).fetchDistribution(mPage * AppConstant.PAGELIMIT, AppConstant.PAGELIMIT)
    }

    override fun onLoadMore() {
        // mPage is raised before the request, so the first load-more after a refresh asks from
        // offset PAGELIMIT, the second from 2 × PAGELIMIT.
        mPage++
        (mPresenter as MyDistributionPresenter).fetchDistribution(mPage * AppConstant.PAGELIMIT, AppConstant.PAGELIMIT)
    }
}
