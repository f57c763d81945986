/*
 * Runs the home screen, which shows a banner carousel, painting and painter lists, a course strip
 * with one featured course, and one featured activity. initViews builds the adapters around the
 * fragment's own mutable lists and triggers onRefresh. onRefresh asks the presenter for home data
 * and banners, and the HomeMvpView callbacks initHome and initBanner receive the results. Those
 * callbacks refill the lists in place and notify the adapters. courseId and activityId carry the
 * featured items' ids to onClick. Banner clicks and the scan, course and activity taps first check
 * App.sUid and send logged-out users to login.
 */
package com.milavan.yide.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.ActivitDetailActivity
import com.milavan.yide.ui.activity.CaptureQRCodeActivity
import com.milavan.yide.ui.activity.CourseDetailActivity
import com.milavan.yide.ui.activity.LoginActivity
import com.milavan.yide.ui.activity.MainActivity
import com.milavan.yide.ui.activity.PainterDetailActivity
import com.milavan.yide.ui.activity.PaintingDetailActivity
import com.milavan.yide.ui.activity.PaintingListActivity
import com.milavan.yide.ui.activity.WebActivity
import com.milavan.yide.ui.adapter.HomeCourseAdapter
import com.milavan.yide.ui.adapter.HomePainterAdapter
import com.milavan.yide.ui.adapter.PaintingListAdapter
import com.milavan.yide.ui.mvpview.HomeMvpView
import com.milavan.yide.ui.presenter.HomePresenter
import com.milavan.yide.ui.widget.BannerLayout

import kotlinx.android.synthetic.main.frag_home.*

import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.model.pojo.HomeBundle
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.DateFormatter
import top.sydedor.core.util.ToastUtil

class HomeFragment : BaseFragment<HomeMvpView, HomePresenter>(), HomeMvpView,
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in initViews; initHome calls notifyDataSetChanged on these, so data must not be
     * delivered before initViews has created them.
     */
    lateinit var paintingAdapter: PaintingListAdapter

    lateinit var painterAdapter: HomePainterAdapter

    lateinit var courseAdapter: HomeCourseAdapter

    /**
     * Image URLs only, rebuilt from scratch on every initBanner call and handed to the banner
     * view.
     */
    var bannerList = mutableListOf<String>()

    /**
     * This list and the two below are the adapters' backing lists, so they are cleared and
     * refilled rather than reassigned; a new list would leave the adapter showing the old one.
     */
    var paintingList = mutableListOf<Painting>()

    var painterList = mutableListOf<Painter>()

    var courseList = mutableListOf<CoursesBean>()

    /**
     * Stays -1 until initHome sees a non-empty course list; onClick ignores taps on the featured
     * course while it is -1.
     */
    var courseId = -1

    /**
     * Sentinel -100 until an activity loads; onClick skips rl_activity taps while it holds this
     * value.
     */
    var activityId = -100

    /**
     * The non-null assertion throws if banners is null. The click listener captures this call's
     * banners list, so a position indexes the same list whose images were set.
     */
    override fun initBanner(banners: List<Banner>?) {
        bannerList.clear()
        for (item in banners!!) {
            bannerList.add(item.img)
        }
        banner.setViewUrls(bannerList)
        banner.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                // A uid of 0 is treated as logged out: a toast is shown and login opens instead of
                // the target.
                if (App.sUid == 0) {
                    ToastUtil.showShort(resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, banner, LoginActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, banners[position].targetId)
                    bundle.putString(AppConstant.URL, banners[position].extra)
                    // Every type gets the same bundle of targetId and extra. For example,
                    // targetType 3 with targetId 12 opens PaintingDetailActivity with ID 12, and a
                    // type outside 2 to 6 does nothing.
                    when (banners[position].targetType) {
                        2 -> CommonUtil.startActivity(
                            activity, banner,
                            CourseDetailActivity::class.java, bundle
                        )
                        3 -> CommonUtil.startActivity(
                            activity, banner, PaintingDetailActivity::class.java, bundle
                        )
                        4 -> CommonUtil.startActivity(
                            activity, banner, PainterDetailActivity::class.java, bundle
                        )
                        5 -> CommonUtil.startActivity(
                            activity, banner, ActivitDetailActivity::class.java, bundle
                        )
                        6 -> CommonUtil.startActivity(
                            activity, banner, WebActivity::class.java, bundle
                        )
                    }
                }
            }
        })
    }

    /**
     * The assertion throws on a null bundle. paintings and painters are copied without null
     * checks, while courses and activities are checked.
     */
    override fun initHome(homeInfo: HomeBundle?) {
        // The spinner is cleared 800 ms later, not as soon as data arrives.
        swipe?.postDelayed(object : Runnable {
            override fun run() {
                // the view may be gone by then
                swipe?.isRefreshing = false
            }

        }, 800L)


        paintingList.clear()
        paintingList.addAll(homeInfo!!.paintings)
        paintingAdapter.notifyDataSetChanged()

        painterList.clear()
        painterList.addAll(homeInfo.painters)
        painterAdapter.notifyDataSetChanged()

        // When courses is null, the previous course list and featured card stay as they were. With
        // 4 courses, the first becomes the card and 3 go to the strip.
        if (homeInfo.courses != null) {
            courseList.clear()
            courseList.addAll(homeInfo.courses)
            // the first course is shown on its own below, not in the list
            if (courseList.isNotEmpty()) courseList.removeAt(0)
            courseAdapter.notifyDataSetChanged()
        }

        // An empty activities list shows none. Only the first activity is shown, and
        // only the first of its comma-separated image URLs, e.g. "a.jpg,b.jpg" loads "a.jpg".
        if (homeInfo.activities != null && homeInfo.activities.isNotEmpty()) {
            Glide.with(context)
                .load(homeInfo.activities[0].img.split(",")[0])
                .into(img_activit)

            txt_name.text = homeInfo.activities[0].title
            // The deadline is shown as a short date with a fixed label appended.
            txt_time.text = DateFormatter.getShortTime(homeInfo.activities[0].endTime) + "截止"
            // Remembered for the rl_activity click; when no activity arrives, the previous id and
            // views are kept.
            activityId = homeInfo.activities[0].id
        }

        if (homeInfo.courses != null && homeInfo.courses.isNotEmpty()) {
            Glide.with(context)
                .load(homeInfo.courses[0].courseImg)
                .into(img_course)
            txt_course_author.text = homeInfo.courses[0].autorName
            // The title is wrapped in book-title brackets, e.g. 《Title》.
            txt_course_name.text = "《" + homeInfo.courses[0].title + "》"
            // Uses the course removed from courseList, so the featured card and the strip never
            // show the same entry.
            courseId = homeInfo.courses[0].id
        }

    }

    /**
     * Reached from initViews, pull-to-refresh and a tap on txt_yide. It starts both requests and
     * then shows the spinner; initHome hides it.
     */
    override fun onRefresh() {
        (mPresenter as HomePresenter).getHome()
        (mPresenter as HomePresenter).getBanner(1)
        // Posted to the view's queue and null-safe, so it runs after the current work and is
        // skipped when the view is gone.
        swipe?.post { swipe?.isRefreshing = true }
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_home
    }

    /**
     * onRefresh is called first; the adapters, layout managers and listeners are set up afterwards
     * in this same call.
     */
    override fun initViews() {
        onRefresh()
        swipe.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        swipe.setOnRefreshListener(this)
        paintingAdapter =
            PaintingListAdapter(paintingList)
        painterAdapter =
            HomePainterAdapter(painterList)
        courseAdapter =
            HomeCourseAdapter(courseList)

        recycler_painting.layoutManager = LinearLayoutManager(context)
        recycler_painting.adapter = paintingAdapter

        recycler_painter.layoutManager = LinearLayoutManager(context)
        recycler_painter.adapter = painterAdapter

        // Courses scroll sideways, while paintings and painters use vertical lists.
        recycler_course.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_course.adapter = courseAdapter

        rl_painting.setOnClickListener(this)
        rl_watercolor.setOnClickListener(this)
        rl_print.setOnClickListener(this)
        rl_other.setOnClickListener(this)

        rl_more_painting.setOnClickListener(this)
        rl_more_painter.setOnClickListener(this)
        rl_more_course.setOnClickListener(this)
        rl_more_activity.setOnClickListener(this)

        img_scan.setOnClickListener(this)
        rl_course.setOnClickListener(this)
        rl_activity.setOnClickListener(this)

        // A tap on the title view reloads the home data the same way a pull does.
        txt_yide.setOnClickListener {
            onRefresh()
        }
    }

    override fun obtainMvpView(): HomeMvpView {
        return this
    }

    /**
     * Creates the presenter and stores it in mPresenter, which onRefresh casts back to
     * HomePresenter.
     */
    override fun obtainPresenter(): HomePresenter {
        mPresenter = HomePresenter()
        return mPresenter as HomePresenter
    }

    /**
     * A single listener serves every clickable view, dispatching on view id. bundle is a val
     * assigned once in whichever branch needs it.
     */
    override fun onClick(v: View?) {
        val bundle: Bundle

        when (v?.id) {

            // Category tiles open PaintingListActivity with STATUS 1 to 4, e.g. rl_print passes 3,
            // and "more paintings" passes -1.
            R.id.rl_painting -> {
                bundle = Bundle()
                bundle.putInt(AppConstant.STATUS, 1)
                CommonUtil.startActivity(
                    activity, v, PaintingListActivity::class.java, bundle
                )
            }

            R.id.rl_watercolor -> {
                bundle = Bundle()
                bundle.putInt(AppConstant.STATUS, 2)
                CommonUtil.startActivity(
                    activity, v, PaintingListActivity::class.java, bundle
                )
            }

            R.id.rl_print -> {
                bundle = Bundle()
                bundle.putInt(AppConstant.STATUS, 3)
                CommonUtil.startActivity(
                    activity, v, PaintingListActivity::class.java, bundle
                )
            }

            R.id.rl_other -> {
                bundle = Bundle()
                bundle.putInt(AppConstant.STATUS, 4)
                CommonUtil.startActivity(
                    activity, v, PaintingListActivity::class.java, bundle
                )
            }

            R.id.rl_more_painting -> {
                bundle = Bundle()
                bundle.putInt(AppConstant.STATUS, -1)
                CommonUtil.startActivity(
                    activity, v, PaintingListActivity::class.java, bundle
                )
            }
            // These three branches switch pages in the host, so they require the fragment to sit
            // in a MainActivity or the cast throws.
            R.id.rl_more_painter -> {
                (activity as MainActivity).switchPage(1)
            }
            R.id.rl_more_course -> {
                (activity as MainActivity).switchPage(0)
            }
            R.id.rl_more_activity -> {
                (activity as MainActivity).switchPage(2)
            }

            // Scanning requires login. The scanner is started for a result under QRCODE_REQUEST
            // with no extras, and then a custom transition is applied.
            R.id.img_scan -> {
                if (App.sUid == 0) {
                    ToastUtil.showShort(resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, img_scan, LoginActivity::class.java)
                } else {
                    CommonUtil.startActivityForResult(
                        activity,
                        v,
                        CaptureQRCodeActivity::class.java,
                        null,
                        AppConstant.QRCODE_REQUEST
                    )
                    activity.overridePendingTransition(R.anim.left_in, R.anim.right_out)
                }
            }

            // When logged in but courseId is still -1, the tap does nothing.
            R.id.rl_course -> {
                if (App.sUid == 0) {
                    ToastUtil.showShort(resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, rl_course, LoginActivity::class.java)
                } else if (courseId != -1) {
                    bundle = Bundle()
                    bundle.putInt(AppConstant.ID, courseId)
                    CommonUtil.startActivity(
                        activity, v, CourseDetailActivity::class.java, bundle
                    )
                }
            }

            // The same login gate as the course card, after which the stored activityId is passed
            // as ID.
            R.id.rl_activity -> {
                if (App.sUid == 0) {
                    ToastUtil.showShort(resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, rl_activity, LoginActivity::class.java)
                } else if (activityId != -100) {
                    bundle = Bundle()
                    bundle.putInt(AppConstant.ID, activityId)
                    CommonUtil.startActivity(
                        activity, v, ActivitDetailActivity::class.java, bundle
                    )
                }
            }
        }
    }
}
