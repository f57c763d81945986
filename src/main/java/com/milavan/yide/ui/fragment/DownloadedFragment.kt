/*
 * Lists downloaded items and shows an empty-state view when there are none. initViews wires
 * DownloadedAdapter over mDownloaded and starts the first refresh. Both pull-to-refresh and
 * load-more ask DownloadedPresenter for the list. initDownloadedList replaces the whole list each
 * time and switches between ll_empty and the recycler.
 */
package com.milavan.yide.ui.fragment

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.DownloadedAdapter
import com.milavan.yide.ui.mvpview.DownloadedMvpView
import com.milavan.yide.ui.presenter.DownloadedPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_downloaded.*

import top.sydedor.core.model.pojo.Downloaded
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class DownloadedFragment : BaseFragment<DownloadedMvpView, DownloadedPresenter>(), DownloadedMvpView, FullRecyclerView.PullLoadMoreListener {


    override fun initDownloadedList(downloaded: List<Downloaded>?) {
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Always cleared, so each result replaces the list rather than appending to it, including
        // results from load-more.
        mDownloaded.clear()
        downloaded?.let {
            mDownloaded.addAll(downloaded)
        }
        // An empty or null result shows ll_empty and hides the list as INVISIBLE, which keeps its
        // layout space.
        if (mDownloaded.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
            recycler.visibility = View.INVISIBLE
        } else {
            ll_empty.visibility = View.INVISIBLE
            recycler.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(mDownloaded.size)
        // A result with at least PAGELIMIT items keeps load-more enabled, though load-more calls
        // the same fetchList with no page argument.
        recycler.setHasMore(downloaded != null && downloaded.size >= AppConstant.PAGELIMIT)
    }

    override fun onRefresh() {
        (mPresenter as DownloadedPresenter).fetchList()
    }

    /**
     * Same request as onRefresh; the presenter call takes no page or offset.
     */
    override fun onLoadMore() {
        (mPresenter as DownloadedPresenter).fetchList()
    }

    lateinit var adapter: DownloadedAdapter
    var mDownloaded: MutableList<Downloaded> = ArrayList()

    override fun getContentViewId(): Int {
        return R.layout.frag_downloaded
    }

    override fun initViews() {
        recycler.setLinearLayout()
        // The adapter must exist before onRefresh runs below, since initDownloadedList calls
        // notifyDataSetChanged on it.
        adapter = DownloadedAdapter(context, mDownloaded)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // Loads the list right away rather than waiting for a pull.
        onRefresh()
    }

    override fun obtainMvpView(): DownloadedMvpView {
        return this
    }

    override fun obtainPresenter(): DownloadedPresenter {
        mPresenter = DownloadedPresenter()
        return mPresenter as DownloadedPresenter
    }
}
