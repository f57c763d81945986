/*
 * Shows the user's points total and a paged list of point history entries. initViews sets up the
 * pull-to-refresh list, asks the presenter for the total and then loads page 0. Results come back
 * through initIntegral and initHistory. mPage and histories are shared between the paging
 * callbacks and initHistory.
 */
package com.milavan.yide.ui.activity

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.PointAdapter
import com.milavan.yide.ui.mvpview.MyPointMvpView
import com.milavan.yide.ui.presenter.MyPointPresenter

import kotlinx.android.synthetic.main.activity_my_point.*

import top.sydedor.core.model.pojo.Integral
import top.sydedor.core.model.pojo.IntegralHistory
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

/**
 * 我的积分
 */
class MyPointActivity : BaseActivity<MyPointMvpView, MyPointPresenter>(), MyPointMvpView, FullRecyclerView.PullLoadMoreListener {
    override fun getContentViewId(): Int = R.layout.activity_my_point

    override fun initViews() {
        txt_title.text = "我的积分"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setLinearLayout()
        // The adapter is built over histories, which initHistory changes in place before calling
        // notifyDataSetChanged.
        adapter = PointAdapter(histories)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)

        (mPresenter as MyPointPresenter).getMyIntegral()
        onRefresh()
    }

    /**
     * Set to 0 by a refresh and raised by one on each load-more, so after two load-mores it is 2;
     * initHistory reads it to decide between replacing and appending.
     */
    var mPage: Int = 0
    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyPointPresenter).getIntegralHistory(mPage)
    }

    override fun onLoadMore() {
        mPage++
        (mPresenter as MyPointPresenter).getIntegralHistory(mPage)
    }

    lateinit var adapter: PointAdapter
    var histories = mutableListOf<IntegralHistory>()
    override fun initHistory(historyList: ArrayList<IntegralHistory>?) {
        // Ends the refresh or load-more indicator 200 ms after the data arrives.
        recycler.postDelayed({
            recycler.setPullLoadMoreCompleted()
        }, 200)
        // A page-0 response replaces the list and later pages append to it; a null list adds
        // nothing.
        if (mPage == 0) histories.clear()
        historyList?.let {
            histories.addAll(it)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(histories.size)
    }

    override fun initIntegral(integral: Integral?) {
        // If integral is null, Kotlin's toString on the null value shows the text null.
        txt_total_num.text = integral?.integral.toString()
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    override fun obtainMvpView(): MyPointMvpView = this

    override fun obtainPresenter(): MyPointPresenter {
        mPresenter = MyPointPresenter()
        return mPresenter as MyPointPresenter
    }
}
