/*
 * Shows a paged list of activities, filtered by a city and a category tab, with a banner above it.
 * initViews wires the refresh header, the tab navigator, the list and the city label. It then asks
 * the presenter for banners and the first page, and the presenter answers through initBanner and
 * initActivity. mPage, type and selectCity are shared state that every fetch reads. The tab click,
 * city result, pull-to-refresh and scroll-to-end paths each set that state before calling
 * onRefresh or onLoadMore.
 */
package com.milavan.yide.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.header.MaterialHeader
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.ActivitDetailActivity
import com.milavan.yide.ui.activity.CourseDetailActivity
import com.milavan.yide.ui.activity.LoginActivity
import com.milavan.yide.ui.activity.PainterDetailActivity
import com.milavan.yide.ui.activity.PaintingDetailActivity
import com.milavan.yide.ui.activity.SelectCityActivity
import com.milavan.yide.ui.activity.WebActivity
import com.milavan.yide.ui.adapter.ActivitBaseFragAdapter
import com.milavan.yide.ui.mvpview.ActivitFragMvpView
import com.milavan.yide.ui.presenter.ActivitFragPresenter
import com.milavan.yide.ui.widget.RecyclerViewLoadMoreListener

import kotlinx.android.synthetic.main.frag_activit.*

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Category
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.widget.TabViewPagerAdapter
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class ActivitFragment : BaseFragment<ActivitFragMvpView, ActivitFragPresenter>(), ActivitFragMvpView, View.OnClickListener, RecyclerViewLoadMoreListener.OnLoadMoreListener {


    /**
     * Built in initViews over mActivities, so it shows every change to that list once
     * notifyDataSetChanged runs.
     */
    lateinit var adapter: ActivitBaseFragAdapter

    /**
     * Created in initViews from the tab indicator; switchTabRefresh uses it to move the selected
     * tab.
     */
    lateinit var helper: FragmentContainerHelper
    /**
     * Zero-based page index; each fetch requests offset mPage * PAGELIMIT.
     */
    var mPage: Int = 0
    /**
     * Banner position passed to fetchBanner in initViews.
     */
    val bannerPosition: Int = 5
    /**
     * Rebuilds the image list from each banner's img in the same order, so a click position
     * indexes straight back into banners.
     */
    override fun initBanner(banners: List<Banner>?) {
        mBanners.clear()
        banners!!.forEach { mBanners.add(it.img) }
        banner.setViewUrls(mBanners)
        // When sUid is 0, a click shows a tip and opens the login screen instead of the target.
        banner.setOnBannerItemClickListener { position ->
            if (App.sUid == 0) {
                ToastUtil.showShort(resources.getString(R.string.login_tip))
                CommonUtil.startActivity((context as Activity), banner, LoginActivity::class.java)
                return@setOnBannerItemClickListener
            } else {

                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, banners[position].targetId)
                bundle.putString(AppConstant.URL, banners[position].extra)
                // targetType picks the detail screen, and any other value opens nothing. The
                // bundle carries targetId under ID and extra under URL for whichever screen opens.
                when (banners[position].targetType) {
                    2 -> CommonUtil.startActivity(activity, banner, CourseDetailActivity::class.java, bundle)
                    3 -> CommonUtil.startActivity(activity, banner, PaintingDetailActivity::class.java, bundle)
                    4 -> CommonUtil.startActivity(activity, banner, PainterDetailActivity::class.java, bundle)
                    5 -> CommonUtil.startActivity(activity, banner, ActivitDetailActivity::class.java, bundle)
                    6 -> CommonUtil.startActivity(activity, banner, WebActivity::class.java, bundle)
                }
            }
        }
    }

    lateinit var viewpagerAdapter: TabViewPagerAdapter

    /**
     * Image URLs the banner currently shows; initBanner clears it on every call.
     */
    var mBanners: MutableList<String> = mutableListOf()

    /**
     * Starts as the app-wide city and is replaced by the city picker's result.
     */
    var selectCity: String = App.sCity
    var mActivities = mutableListOf<Activities>()
    /**
     * Category num of the selected tab; -1 is the "全部" entry that initViews adds first.
     */
    var type = -1

    /**
     * Page 0 replaces the list and later pages append, so a refresh after scrolling drops the
     * older pages. A null result adds nothing but still ends the refresh and updates the empty
     * state.
     */
    override fun initActivity(activities: ArrayList<Activities>?) {
        swipe.finishRefresh(200)
        if (mPage == 0) {
            mActivities.clear()
        }
        if (activities != null) {
            mActivities.addAll(activities)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(mActivities.size)
    }

    /**
     * Resets to the first page with the current city and type. Pull-to-refresh, tab clicks, city
     * changes and initViews all use it.
     */
    fun onRefresh() {
        mPage = 0
        (mPresenter as ActivitFragPresenter).fetchActivit(selectCity, type, mPage * AppConstant.PAGELIMIT, AppConstant.PAGELIMIT)
    }

    /**
     * Advances one page. For example, with a page limit of 10, page 2 requests offset 20, and
     * initActivity appends the results.
     */
    override fun onLoadMore() {
        mPage++
        (mPresenter as ActivitFragPresenter).fetchActivit(selectCity, type, mPage * AppConstant.PAGELIMIT, AppConstant.PAGELIMIT)
    }

    val cateList: MutableList<Category> = mutableListOf()
    override fun getContentViewId(): Int {
        return R.layout.frag_activit
    }

    override fun initViews() {
        swipe.setOnRefreshListener {
            onRefresh()
        }
        val header = MaterialHeader(context)
        header.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        swipe.setRefreshHeader(header)
        // Footer load-more is off; paging comes from the scroll listener added below.
        swipe.setEnableLoadMore(false)
        (mPresenter as ActivitFragPresenter).fetchBanner(bannerPosition)
        // Tabs are the fixed "全部" entry followed by the categories stored as JSON under
        // CATE_TYPE_6, so tab index i maps to cateList[i].
        cateList.clear()
        val wholeC = Category()
        wholeC.name = "全部"
        wholeC.num = -1
        cateList.add(wholeC)
        val cate = AppService.gson.fromJson<List<Category>>(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_6), object : TypeToken<List<Category>>() {}.type)
        cateList.addAll(cate)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return cateList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.text_3)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.text_1)
                colorTransitionPagerTitleView.text = cateList[index].name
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
        helper = FragmentContainerHelper(tab)
        val layoutManager = LinearLayoutManager(context)
        recycler.setLayoutManager(layoutManager)
        adapter = ActivitBaseFragAdapter(mActivities)
        recycler.setAdapter(adapter)
        // Calls onLoadMore on this fragment when the list scrolls near its end.
        recycler.addOnScrollListener(RecyclerViewLoadMoreListener(layoutManager, this, 0))
        // The label shows the app-wide city, and selectCity holds that same value until the picker
        // changes it.
        setUpCity(App.sCity)
        txt_address.setOnClickListener(this)
        onRefresh()
    }

    /**
     * Marks the tab as selected, switches the type filter to that category's num and reloads from
     * page 0.
     */
    private fun switchTabRefresh(index: Int) {
        helper.handlePageSelected(index)
        try {
            type = cateList[index].num
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        onRefresh()
    }

    /**
     * Drops a trailing "市" only when the name has more than one character. It then shows the name
     * highlighted after a leading "在". Empty or null input leaves the label as it was.
     */
    private fun setUpCity(city: String?) {
        var scity: String? = city
        if (!TextUtils.isEmpty(scity) && scity!!.length > 1) {
            if (scity[scity.length - 1].toString() == "市") {
                scity = scity.substring(0, scity.length - 1)
            }
            txt_address.text = Html.fromHtml("在<font color = '#2f9bff'>" + scity + "</font>")
        }
    }

    override fun obtainMvpView(): ActivitFragMvpView {
        return this
    }

    override fun obtainPresenter(): ActivitFragPresenter {
        mPresenter = ActivitFragPresenter()
        return mPresenter as ActivitFragPresenter
    }

    /**
     * Registered only on txt_address; opens the city picker with request code 888, which
     * onActivityResult checks.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            val intent = Intent(context, SelectCityActivity::class.java)
            startActivityForResult(intent, 888)
        }
    }

    /**
     * Handles only an OK result for request 888. The returned "city" extra becomes the filter, the
     * label is updated and the list reloads from page 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 888) {
            selectCity = data!!.getStringExtra("city")
            setUpCity(getCity())
            onRefresh()
        }
    }

    private fun getCity(): String {
        return selectCity
    }


}
