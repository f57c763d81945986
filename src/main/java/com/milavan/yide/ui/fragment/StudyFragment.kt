/*
 * Shows a study screen with a banner carousel, a tab strip of course categories and a paged course
 * list that supports pull-to-refresh and loading more on scroll. The fragment asks StudyPresenter
 * for banners and courses, and the presenter answers through initBanner and initCourses. mPage and
 * selectStr are shared state: onRefresh resets mPage to 0, onLoadMore increments it, and a tab
 * click changes selectStr before refreshing, so each request carries the current category and
 * page. initCourses clears the list only when mPage is 0, so pages after the first are appended.
 */
package com.milavan.yide.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.scwang.smartrefresh.header.MaterialHeader
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.ActivitDetailActivity
import com.milavan.yide.ui.activity.CourseDetailActivity
import com.milavan.yide.ui.activity.LoginActivity
import com.milavan.yide.ui.activity.PainterDetailActivity
import com.milavan.yide.ui.activity.PaintingDetailActivity
import com.milavan.yide.ui.activity.SearchCourseActivity
import com.milavan.yide.ui.activity.WebActivity
import com.milavan.yide.ui.adapter.CourseAdapter
import com.milavan.yide.ui.mvpview.StudyMvpView
import com.milavan.yide.ui.presenter.StudyPresenter
import com.milavan.yide.ui.widget.RecyclerViewLoadMoreListener
import kotlinx.android.synthetic.main.frag_study.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class StudyFragment : BaseFragment<StudyMvpView, StudyPresenter>(), StudyMvpView, View.OnClickListener,
        RecyclerViewLoadMoreListener.OnLoadMoreListener {

    /**
     * Built over the same courses list object, so initCourses changes that list in place and then
     * only needs to notify the adapter.
     */
    lateinit var adapter: CourseAdapter
    /**
     * Zero-based page index; 0 marks a fresh load, which initCourses treats as a replace instead
     * of an append.
     */
    var mPage = 0
    lateinit var helper: FragmentContainerHelper
    /**
     * The tab title at each index is also the category string sent to the presenter through
     * selectStr.
     */
    val titleList = mutableListOf("全部", "名师讲堂", "艺术鉴赏", "投资收藏")
    var bannerList: MutableList<String> = ArrayList()
    var courses: MutableList<CoursesBean> = ArrayList()
    /**
     * Starts as the first tab title, so the first load matches the tab selected by default.
     */
    var selectStr = "全部"
    override fun getContentViewId(): Int {
        return R.layout.frag_study
    }

    override fun initViews() {
        swipe.setOnRefreshListener {
            onRefresh()
        }
        val header = MaterialHeader(context)
        header.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        swipe.setRefreshHeader(header)
        // Paging comes from the scroll listener added below, so the refresh layout only handles
        // pull-to-refresh.
        swipe.setEnableLoadMore(false)
        (mPresenter as StudyPresenter).getBanner()
        img_search.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(context)

        recycler.setLayoutManager(layoutManager)
        adapter = CourseAdapter(courses)
        recycler.setAdapter(adapter)

        // This listener calls onLoadMore on this fragment when the list is scrolled far enough.
        recycler.addOnScrollListener(RecyclerViewLoadMoreListener(layoutManager, this, 0))

        // Runs before helper is assigned further down, which works because onRefresh does not
        // touch helper.
        onRefresh()
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.text_3)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.text_1)
                colorTransitionPagerTitleView.text = titleList[index]
                colorTransitionPagerTitleView.setOnClickListener {
                    if (helper != null) {
                        switchTabRefresh(index)
                    }
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        tab.navigator = commonNavigator
        // Binding the helper to the tab strip lets switchTabRefresh move the indicator to the
        // tapped title.
        helper = FragmentContainerHelper(tab)
    }

    override fun initBanner(banners: List<Banner>?) {
        bannerList.clear()
        banners!!.forEach { item ->
            bannerList.add(item.img)
        }
        banner.setViewUrls(bannerList)

        // Without a login (App.sUid is 0), a tap shows a hint and opens LoginActivity. Otherwise
        // targetType picks the screen and the bundle carries targetId and extra. For example,
        // targetType 3 opens PaintingDetailActivity, while types such as 1 or 7 do nothing.
        banner.setOnBannerItemClickListener { position ->
            if (App.sUid == 0) { // 未登录
                ToastUtil.showShort(resources.getString(R.string.login_tip))
                CommonUtil.startActivity(context as Activity, banner, LoginActivity::class.java)
            } else {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, banners[position].targetId)
                bundle.putString(AppConstant.URL, banners[position].extra)
                when (banners[position].targetType) {
                    2 -> {
                        CommonUtil.startActivity(activity,
                                banner,
                                CourseDetailActivity::class.java,
                                bundle)
                    }
                    3 -> {
                        CommonUtil.startActivity(activity,
                                banner,
                                PaintingDetailActivity::class.java,
                                bundle)
                    }
                    4 -> {
                        CommonUtil.startActivity(activity,
                                banner,
                                PainterDetailActivity::class.java,
                                bundle)
                    }
                    5 -> {
                        CommonUtil.startActivity(activity,
                                banner,
                                ActivitDetailActivity::class.java,
                                bundle)
                    }
                    6 -> {
                        CommonUtil.startActivity(activity,
                                banner,
                                WebActivity::class.java,
                                bundle)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun initCourses(courseList: ArrayList<CoursesBean>?) {
        // Ends the refresh animation after a 200 ms delay; this also runs for load-more responses.
        swipe.finishRefresh(200)
        // For example, a response with mPage 0 replaces the list, while a response with mPage 2 is
        // appended after the earlier pages. A null courseList leaves the list as it is but still
        // notifies the adapter.
        if (mPage == 0) {
            this.courses.clear()
        }
        courseList?.let { this.courses.addAll(it) }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(this.courses.size)
    }


    override fun onLoadMore() {
        // The page is raised before the request, so page 0 leads to a request for page 1 with the
        // current selectStr.
        mPage++
        (mPresenter as StudyPresenter).getCourses(selectStr, mPage)
    }


    fun onRefresh() {
        // Resetting to 0 makes initCourses clear the old items when this response arrives.
        mPage = 0
        (mPresenter as StudyPresenter).getCourses(selectStr, mPage)
    }

    /**
     * Only img_search registers this listener, so any click here opens the course search.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            CommonUtil.startActivity(activity, v, SearchCourseActivity::class.java)
        }
    }

    private fun switchTabRefresh(index: Int) {
        // Moves the tab indicator first, then switches the category and reloads from page 0.
        helper.handlePageSelected(index)
        try {
            selectStr = titleList[index]
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        onRefresh()
    }

    override fun obtainMvpView(): StudyMvpView {
        return this
    }

    override fun obtainPresenter(): StudyPresenter {
        // Stores the new presenter in mPresenter, which the casts elsewhere in this class rely on.
        mPresenter = StudyPresenter()
        return mPresenter as StudyPresenter
    }

}
