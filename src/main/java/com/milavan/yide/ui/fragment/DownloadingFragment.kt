/*
 * Lists download entries supplied by DownloadingPresenter, with buttons to pause downloads or
 * redraw the rows. initViews binds an adapter to the `downloading` list and requests data once.
 * The initDownloadingLists callback refills that list, switches between the empty placeholder and
 * the list, and sets whether more pages exist.
 */
package com.milavan.yide.ui.fragment

import android.view.View
import com.liulishuo.filedownloader.FileDownloader
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.DownloadingAdapter
import com.milavan.yide.ui.mvpview.DownloadingMvpView
import com.milavan.yide.ui.presenter.DownloadingPresenter
import kotlinx.android.synthetic.main.frag_downloading.*
import top.sydedor.core.model.pojo.Downloading
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class DownloadingFragment : BaseFragment<DownloadingMvpView, DownloadingPresenter>(), DownloadingMvpView, FullRecyclerView.PullLoadMoreListener, View.OnClickListener {

    lateinit var adapter: DownloadingAdapter
    /**
     * Handed to the adapter in initViews and only changed in place, never reassigned.
     */
    var downloading: ArrayList<Downloading> = arrayListOf()


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_start -> {
                // Start makes no FileDownloader call; it only asks the adapter to rebind every
                // row.
                adapter.notifyDataSetChanged()
            }
            R.id.btn_pause -> {
                // pauseAll pauses every running FileDownloader task, including ones not shown
                // here.
                FileDownloader.getImpl().pauseAll()
            }
        }
    }


    /**
     * Replaces rather than appends, so a null or empty result leaves the list empty.
     */
    override fun initDownloadingLists(lists: List<Downloading>?) {
        // Stops the pull or load spinner after 200 ms, whatever the result.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        downloading.clear()
        if (lists != null && lists.size == 0) {
            downloading.clear()
            adapter.notifyDataSetChanged()
        }
        if (lists != null) {
            downloading.addAll(lists)
        }
        if (downloading.isNotEmpty() && downloading.size >= 0) {
            ll_empty.visibility = View.INVISIBLE
            recycler.visibility = View.VISIBLE
        } else {
            ll_empty.visibility = View.VISIBLE
            recycler.visibility = View.INVISIBLE
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(downloading.size)
        // More pages exist only when this batch holds at least PAGELIMIT items. With a limit of
        // 10, ten items allow paging, nine do not, and null never does.
        recycler.setHasMore(lists != null && lists.size >= AppConstant.PAGELIMIT)
    }


    /**
     * Neither gesture requests new data; each only ends its spinner.
     */
    override fun onRefresh() {
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
    }

    override fun onLoadMore() {
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_downloading
    }


    override fun initViews() {
        recycler.setLinearLayout()

        adapter = DownloadingAdapter(context, downloading)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        (mPresenter as DownloadingPresenter).fetchDownloading()
        btn_pause.setOnClickListener(this)
        btn_start.setOnClickListener(this)
    }

    override fun obtainMvpView(): DownloadingMvpView {
        return this
    }

    override fun obtainPresenter(): DownloadingPresenter {
        // Stored in mPresenter so the casts elsewhere find this instance.
        mPresenter = DownloadingPresenter()
        return mPresenter as DownloadingPresenter
    }


}
