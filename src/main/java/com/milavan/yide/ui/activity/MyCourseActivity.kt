/*
 * Shows the user's courses in a paged, pull-to-refresh list, with a download button in the
 * toolbar. initViews sets up the list and calls onRefresh for page 0. Load-more raises mPage and
 * requests the next page, and the presenter delivers results to initCourses. That method replaces
 * the list on page 0 and appends on later pages. The download button opens DownloadListActivity
 * only once at least one course is loaded.
 */
package com.milavan.yide.ui.activity

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.MyCourseAdapter
import com.milavan.yide.ui.mvpview.MyCourseMvpView
import com.milavan.yide.ui.presenter.MyCoursePresenter
import com.milavan.yide.ui.widget.VerticalItemDecoration

import kotlinx.android.synthetic.main.activity_my_course.*

import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView
import top.sydedor.core.util.CommonUtil

/**
 * 我的课程
 */
class MyCourseActivity : BaseActivity<MyCourseMvpView, MyCoursePresenter>(), MyCourseMvpView, FullRecyclerView.PullLoadMoreListener {
    /**
     * The adapter shares this list, so it is changed in place rather than replaced.
     */
    var courses: MutableList<CoursesBean> = ArrayList()
    lateinit var adapter: MyCourseAdapter
    var mPage: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_my_course
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_download -> {
                // Taps are ignored while no courses are loaded, for example before the first
                // response or when the user has none.
                if (courses.size > 0) {
                    CommonUtil.startActivity(this, img_download, DownloadListActivity::class.java)
                }
            }
        }
    }

    override fun initViews() {
        txt_title.text = "我的课程"

        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        img_download.setOnClickListener(this)

        recycler.setLinearLayout()
        adapter = MyCourseAdapter(courses)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // Adds 10 as vertical spacing between the course items.
        recycler.addItemDecoration(VerticalItemDecoration(10))
        onRefresh()
    }

    override fun obtainMvpView(): MyCourseMvpView {
        return this
    }

    override fun obtainPresenter(): MyCoursePresenter {
        mPresenter = MyCoursePresenter()
        return mPresenter as MyCoursePresenter
    }


    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyCoursePresenter).getCourses(mPage)
    }

    override fun onLoadMore() {
        // The page goes up before the request, so the first load-more after a refresh asks for
        // page 1.
        mPage += 1
        (mPresenter as MyCoursePresenter).getCourses(mPage)
    }

    override fun initCourses(courseList: ArrayList<CoursesBean>?) {
        // Stops the refresh and load indicators 200 ms later, on every response.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)

        // A page-0 response clears old rows first, while later pages are appended, so pages 0 and
        // 1 of 10 each give 20 rows.
        if (mPage == 0) {
            courses.clear()
        }

        // A null result appends nothing.
        courseList?.let { courses.addAll(courseList) }
        adapter.notifyDataSetChanged()

        // Passes the item count so the list can show its empty state when it is 0.
        recycler.setEmpty(courses.size)
    }
}
