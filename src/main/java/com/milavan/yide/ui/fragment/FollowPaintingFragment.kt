/*
 * Pages through followed paintings in the frag_base_activit layout, unlike the two course and
 * painter fragments. Each gesture sets mPage, then requests that page from MyFollowPresenter.
 * initPaintings clears paintings on page 0, appends the rest and redraws the adapter that shares
 * the list.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.FollowPaintingAdapter
import com.milavan.yide.ui.mvpview.MyFollowMvpView
import com.milavan.yide.ui.presenter.MyFollowPresenter
import kotlinx.android.synthetic.main.frag_base_activit.*
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class FollowPaintingFragment : BaseFragment<MyFollowMvpView, MyFollowPresenter>(), MyFollowMvpView, FullRecyclerView.PullLoadMoreListener {
    /**
     * Only this callback fills the list; the painter and course callbacks are empty here.
     */
    override fun initPaintings(paintingList: ArrayList<Painting>?) {
        // The spinner ends 200 ms after each reply.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() },200)
        // After a refresh mPage is 0, so the old rows go. After two load-mores it is 2, and rows
        // are added.
        if (mPage == 0) {
            paintings.clear()
        }
        if (paintingList != null) {
            paintings.addAll(paintingList)
        }
        adapter.notifyDataSetChanged()
        // Reports the total count, not the size of this batch.
        recycler.setEmpty(paintings.size)
    }

    override fun initPainters(painterList: ArrayList<Painter>?) {

    }

    override fun initCourses(courseList: ArrayList<CoursesBean>?) {

    }


    override fun obtainMvpView(): MyFollowMvpView {
        return this
    }

    override fun obtainPresenter(): MyFollowPresenter {
        // Kept in mPresenter so onRefresh and onLoadMore can call getFollowPainting.
        mPresenter = MyFollowPresenter()
        return mPresenter as MyFollowPresenter
    }

    lateinit var adapter: FollowPaintingAdapter
    /**
     * Zero-based page index that onRefresh resets and onLoadMore raises.
     */
    var mPage: Int = 0
    var paintings: MutableList<Painting> = mutableListOf()
    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyFollowPresenter).getFollowPainting(mPage)
    }

    override fun onLoadMore() {
        // Raised before the call, so the first load-more fetches page 1.
        mPage++
        (mPresenter as MyFollowPresenter).getFollowPainting(mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_base_activit
    }

    override fun initViews() {
        recycler.setLinearLayout()
        adapter = FollowPaintingAdapter(paintings)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // The first fetch goes through onRefresh, starting at page 0.
        onRefresh()
    }

}
