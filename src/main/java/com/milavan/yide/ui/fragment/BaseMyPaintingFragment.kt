/*
 * Lists the user's paintings for a status taken from the arguments, paging with pull-to-refresh
 * and load-more. onRefresh requests page 0 and onLoadMore the next page; results come back through
 * initPainting, which clears the shared list on page 0 and appends otherwise. onResume also
 * refreshes, so returning to the screen reloads from page 0.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.MyPaintingAdapter
import com.milavan.yide.ui.mvpview.MyPaintingMvpView
import com.milavan.yide.ui.presenter.MyPaintingPresenter
import com.milavan.yide.ui.widget.VerticalItemDecoration

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_base_activit.*

import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class BaseMyPaintingFragment : BaseFragment<MyPaintingMvpView,MyPaintingPresenter>(),MyPaintingMvpView ,FullRecyclerView.PullLoadMoreListener{
    lateinit var adapter: MyPaintingAdapter
    /**
     * Same instance the adapter displays; it is cleared and filled in place.
     */
    var paintings: MutableList<Painting> = ArrayList<Painting>()
    var mPage: Int = 0
    var status: Int = 0

    override fun initPainting(paintingList: ArrayList<Painting>?) {
        // Ends the refresh or load indicator after 200 ms regardless of the result.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Page 0 means the results replace the list; any higher page appends.
        if (mPage == 0) {
            paintings?.clear()
        }
        if (null != paintingList) {
            paintings.addAll(paintingList)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(paintings.size)
    }

    override fun obtainMvpView(): MyPaintingMvpView = this

    override fun obtainPresenter(): MyPaintingPresenter {
        mPresenter = MyPaintingPresenter()
        return mPresenter as MyPaintingPresenter
    }

    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyPaintingPresenter).getPaintings(status, mPage)
    }

    override fun onLoadMore() {
        // mPage is incremented before the request is sent.
        mPage++
        (mPresenter as MyPaintingPresenter).getPaintings(status, mPage)
    }

    /**
     * Reloads page 0 on each resume, in addition to the refresh at the end of initViews.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    override fun getContentViewId(): Int = R.layout.frag_base_activit


    override fun initViews() {
        // Arguments must be set, or the !! throws; a missing STATUS key reads as 0.
        status = arguments?.getInt(AppConstant.STATUS)!!
        recycler.setLinearLayout()
        // initPainting uses the adapter, so it is created before onRefresh runs.
        adapter = MyPaintingAdapter(paintings)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)
        recycler.addItemDecoration(VerticalItemDecoration(20))
        onRefresh()
    }

}
