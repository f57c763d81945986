/*
 * Shows a paged list of followed courses. Each refresh or load-more sets mPage and asks
 * MyFollowPresenter for that page. initCourses then replaces the list on page 0 or appends
 * otherwise, and the adapter, which shares the courses list, redraws.
 */
package com.milavan.yide.ui.fragment

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.MyCourseAdapter
import com.milavan.yide.ui.mvpview.MyFollowMvpView
import com.milavan.yide.ui.presenter.MyFollowPresenter
import kotlinx.android.synthetic.main.frag_base_course.*
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class FollowCourseFragment : BaseFragment<MyFollowMvpView, MyFollowPresenter>(), MyFollowMvpView, FullRecyclerView.PullLoadMoreListener {
    override fun initPaintings(paintingList: ArrayList<Painting>?) {

    }

    override fun initPainters(painterList: ArrayList<Painter>?) {

    }

    /**
     * Only the courses callback does work here; the painting and painter callbacks are left empty.
     */
    override fun initCourses(courseList: ArrayList<CoursesBean>?) {
        // Ends the pull or load spinner 200 ms after data arrives.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Page 0 means a refresh, so old rows go. Refresh gives page 0 and a cleared list,
        // load-more gives page 1 and appended rows.
        if (mPage == 0) {
            courses.clear()
        }
        if (courseList != null) {
            courses.addAll(courseList)
        }
        adapter.notifyDataSetChanged()
        // Passes the combined total, not just this batch's size.
        recycler.setEmpty(courses.size)
    }

    lateinit var adapter: MyCourseAdapter
    /**
     * Zero-based page index that both onRefresh and onLoadMore set before each request.
     */
    var mPage: Int = 0
    var courses: MutableList<CoursesBean> = mutableListOf()
    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyFollowPresenter).getFollowCourse(mPage)
    }

    override fun onLoadMore() {
        // Incremented before the request, so the first load-more asks for page 1.
        mPage++
        (mPresenter as MyFollowPresenter).getFollowCourse(mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_base_course
    }

    override fun initViews() {
        recycler.setLinearLayout()
        adapter = MyCourseAdapter(courses)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // The first load goes through onRefresh, so mPage starts at 0.
        onRefresh()
    }

    override fun obtainMvpView(): MyFollowMvpView {
        return this
    }

    override fun obtainPresenter(): MyFollowPresenter {
        mPresenter = MyFollowPresenter()
        return mPresenter as MyFollowPresenter
    }


}
