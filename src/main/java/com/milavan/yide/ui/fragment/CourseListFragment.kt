/*
 * Shows a paged course list in a pull-to-refresh RecyclerView. initViews reads the course id,
 * requests page mPage and wires CourseListAdapter over mLists. onRefresh resets to page 0 and
 * onLoadMore moves to the next page. Each result lands in initCourseLists, which replaces or
 * appends to mLists. hasPay goes into the adapter when it is built and can be changed by setTag or
 * a pay event.
 */
package com.milavan.yide.ui.fragment

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.ExchangeEvent
import com.milavan.yide.ui.adapter.CourseListAdapter
import com.milavan.yide.ui.mvpview.CourseListMvpView
import com.milavan.yide.ui.presenter.CourseListPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_course_list.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.model.pojo.CourseListBean
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class CourseListFragment : BaseFragment<CourseListMvpView, CourseListPresenter>(), CourseListMvpView, View.OnClickListener, FullRecyclerView.PullLoadMoreListener {
    override fun hideError() {
        // Only makes the list visible again; showError leaves it as it is.
        recycler.visibility = View.VISIBLE
    }

    override fun showError() {
    }

    override fun initDownloadVideo() {
    }


    lateinit var adapter: CourseListAdapter
    /**
     * Lets callers check whether the lateinit adapter has been built, since reading it earlier
     * throws.
     */
    val hasAdapter get() = ::adapter.isInitialized
    var mId = -100
    /**
     * Stays -1 until setTag or a pay event sets it.
     */
    var hasPay = -1

    override fun initCourseLists(lists: ArrayList<CourseListBean>?) {
        // Ends the refresh or load spinner after a 200 ms delay on the list's own handler.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Page 0 means a fresh load, so old items are dropped; later pages append.
        if (mPage == 0) {
            mLists.clear()
        }
        lists?.let {
            mLists.addAll(lists)
        }
        adapter.notifyDataSetChanged()
        // More pages are offered only when this page came back full. With PAGELIMIT items the next
        // pull loads page mPage+1; with fewer items or null, paging stops.
        recycler.setHasMore(lists != null && lists.size >= AppConstant.PAGELIMIT);
    }

    /**
     * Builds an adapter with the given flag. initViews then builds another one from hasPay, which
     * now equals pay, and fetches the current page again.
     */
    fun setTag(pay: Int) {
        hasPay = pay
        adapter = CourseListAdapter(mLists, pay)
        initViews()
    }

    @Subscribe
    fun onPayEvent(event: ExchangeEvent) {
        // Other exchange events are ignored. The adapter in use keeps its old flag until setTag or
        // initViews rebuilds it.
        if (event.flag == AppConstant.PAY) {
            hasPay = event.hasPay
        }
    }

    var mPage: Int = 0
    var mLists: MutableList<CourseListBean> = ArrayList()
    override fun onRefresh() {
        mPage = 0
        (mPresenter as CourseListPresenter).fetchVideoList(mId, mPage)
    }

    override fun onLoadMore() {
        // The counter moves before the request; only onRefresh sets it back to 0.
        mPage++
        (mPresenter as CourseListPresenter).fetchVideoList(mId, mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_course_list
    }

    override fun initViews() {
        with(arguments!!) {
            mId = arguments!!.getInt(AppConstant.STATUS)
        }
        // Nothing is fetched or wired unless the STATUS argument differs from -100.
        if (mId != -100) {
            (mPresenter as CourseListPresenter).fetchVideoList(mId, mPage)
            adapter = CourseListAdapter(mLists, hasPay)
            recycler.setLinearLayout()
            recycler.setColorSchemeResources(R.color.colorAccent)
            recycler.setAdapter(adapter)
            recycler.setOnPullLoadMoreListener(this)
        }
    }

    override fun obtainMvpView(): CourseListMvpView {
        return this
    }

    override fun obtainPresenter(): CourseListPresenter {
        mPresenter = CourseListPresenter()
        return mPresenter as CourseListPresenter
    }


    override fun onClick(v: View?) {


    }
}
