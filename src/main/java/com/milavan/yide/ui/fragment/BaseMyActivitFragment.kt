/*
 * Lists the user's activities for a status read from the arguments, with pull-to-refresh and
 * load-more paging. onRefresh resets the page to 0 and onLoadMore advances it, each asking the
 * presenter for that status and page. The presenter answers through initList, which replaces the
 * list on page 0 and appends on later pages. The adapter holds the same activities list object, so
 * edits to it appear after notifyDataSetChanged.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.MyActivitAdapter
import com.milavan.yide.ui.mvpview.MyActivitMvpView
import com.milavan.yide.ui.presenter.MyActivitPresenter
import com.milavan.yide.ui.widget.VerticalItemDecoration

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_base_activit.*

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class BaseMyActivitFragment : BaseFragment<MyActivitMvpView,MyActivitPresenter>(),MyActivitMvpView,FullRecyclerView.PullLoadMoreListener {
    lateinit var adapter: MyActivitAdapter
    /**
     * Handed to the adapter as the same instance; mutate it in place rather than reassigning it.
     */
    var activities: MutableList<Activities> = ArrayList<Activities>()
    var mPage: Int = 0
    var status: Int = 0

    override fun initList(activitiList: ArrayList<Activities>?) {
        // Stops the refresh or load indicator 200 ms later whether or not data arrived.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // After two load-mores mPage is 2, so results append; only a refresh back to 0 clears.
        if (mPage == 0) {
            activities.clear()
        }
        // A null result keeps the current items but still notifies and updates the empty state.
        if (null != activitiList) {
            activities.addAll(activitiList)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(activities.size)
    }

    override fun obtainMvpView(): MyActivitMvpView = this

    override fun obtainPresenter(): MyActivitPresenter {
        mPresenter = MyActivitPresenter()
        return mPresenter as MyActivitPresenter
    }


    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyActivitPresenter).getMyActivit(status, mPage)
    }

    override fun onLoadMore() {
        // The page advances before the request, so the next load-more asks for the following page
        // whatever this one returned.
        mPage++
        (mPresenter as MyActivitPresenter).getMyActivit(status, mPage)
    }

    override fun getContentViewId(): Int = R.layout.frag_base_activit

    /**
     * The adapter must exist before onRefresh, since initList calls it when results come back.
     */
    override fun initViews() {
        if (arguments != null) {
            // Without arguments status stays 0.
            status = arguments.getInt(AppConstant.STATUS)
        }
        recycler.setLinearLayout()
        adapter = MyActivitAdapter(activities)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)
        recycler.addItemDecoration(VerticalItemDecoration(10))
        onRefresh()
    }
}
