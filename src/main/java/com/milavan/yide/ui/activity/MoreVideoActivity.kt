/*
 * Lists one painter's videos, taken from the id passed in the launching intent's extras. Setup in
 * initViews reads that id, builds the list, marks it as having no more pages and then calls
 * onRefresh. onRefresh asks the presenter for the videos, which come back in initList. Each result
 * replaces the whole list, because there is no paging.
 */
package com.milavan.yide.ui.activity

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PainterVideoAdapter
import com.milavan.yide.ui.mvpview.MoreVideoMvpView
import com.milavan.yide.ui.presenter.MoreVideoPresenter
import com.milavan.yide.ui.widget.VerticalItemDecoration

import kotlinx.android.synthetic.main.activity_more_video.*

import top.sydedor.core.model.pojo.PainterVideo
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

/**
 * 显示画家的视频
 */
class MoreVideoActivity : BaseActivity<MoreVideoMvpView, MoreVideoPresenter>(), MoreVideoMvpView, FullRecyclerView.PullLoadMoreListener {
    lateinit var adapter: PainterVideoAdapter
    var videos: MutableList<PainterVideo> = ArrayList()
    /**
     * This stays 0 when the intent has no extras, and onRefresh then sends no request.
     */
    var id: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_more_video
    }

    override fun onClick(v: View?) {

    }

    override fun initViews() {
        intent.extras?.let { id = intent.extras.getInt(AppConstant.ID) }

        txt_title.text = "更多视频"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        recycler.setLinearLayout()
        adapter = PainterVideoAdapter(videos)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // Adds 10 as vertical spacing between the video items.
        recycler.addItemDecoration(VerticalItemDecoration(10))
        // The list is told there are no more pages, and onLoadMore does nothing.
        recycler.setHasMore(false)
        onRefresh()
    }

    override fun obtainMvpView(): MoreVideoMvpView {
        return this
    }

    override fun obtainPresenter(): MoreVideoPresenter {
        mPresenter = MoreVideoPresenter()
        return mPresenter as MoreVideoPresenter
    }

    override fun onRefresh() {
        // A missing or non-positive id skips the request, so the list stays as it is.
        if (id > 0) {
            (mPresenter as MoreVideoPresenter).getPainterVideo(id)
        }
    }

    override fun onLoadMore() {

    }

    override fun initList(videoList: List<PainterVideo>?) {
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)

        // Every result replaces the old rows, since one request returns the full set.
        videos.clear()

        // A null list adds nothing, so the screen shows empty.
        videoList?.let { videos.addAll(videoList) }

        adapter.notifyDataSetChanged()

        // The item count is passed on so the list can show its empty state when it is 0.
        recycler.setEmpty(videos.size)
    }
}
