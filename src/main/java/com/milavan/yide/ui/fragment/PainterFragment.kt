/*
 * Shows a paged list of painters under a banner carousel and a four-tab drop-down filter menu, and
 * passes the user's choices to the presenter. initViews builds each filter list from category JSON
 * read from preferences, places the recycler view inside the drop-down menu, then asks for the
 * first page and the banners. The presenter answers through initPainters and initBanner. The
 * fields style, country, sort, category and mPage form the shared query state: every filter choice
 * or pull-to-refresh resets mPage to 0 through onRefresh, while scrolling to the end increments it
 * through onLoadMore.
 */
package com.milavan.yide.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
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
import com.milavan.yide.ui.activity.SearchPainterActivity
import com.milavan.yide.ui.activity.WebActivity
import com.milavan.yide.ui.adapter.ListDropDownAdapter
import com.milavan.yide.ui.adapter.PainterListAdapter
import com.milavan.yide.ui.mvpview.PainterMvpView
import com.milavan.yide.ui.presenter.PainterPresenter
import com.milavan.yide.ui.widget.BannerLayout
import com.milavan.yide.ui.widget.EmptyRecyclerView
import com.milavan.yide.ui.widget.RecyclerViewLoadMoreListener
import kotlinx.android.synthetic.main.frag_painter.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Category
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.ui.dropdown.DropDownMenu
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil
import java.util.ArrayList

/**
 * Acts as the MVP view, as the click listener for the search icon and as the load-more callback
 * for the recycler's scroll listener.
 */
class PainterFragment : BaseFragment<PainterMvpView, PainterPresenter>(), PainterMvpView, View.OnClickListener, RecyclerViewLoadMoreListener.OnLoadMoreListener {
    /**
     * Created in code in initViews rather than taken from the layout, because it is handed to the
     * drop-down menu as that menu's content view.
     */
    lateinit var recycler: EmptyRecyclerView
    /**
     * Replaces the carousel URLs with each banner's img, in the same order as banners, so a
     * clicked position indexes back into banners.
     */
    override fun initBanner(banners: List<Banner>?) {
        mBanners.clear()
        for (item in banners!!) {
            mBanners.add(item.img)
        }
        banner.setViewUrls(mBanners)
        banner.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                // A uid of 0 is treated as logged out: the user gets a tip and the login screen
                // instead of the target.
                if (App.sUid == 0) {
                    ToastUtil.showShort(resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, banner, LoginActivity::class.java)
                } else {
                    val bundle = Bundle()
                    // targetId and extra travel together in one bundle whatever the target screen
                    // is; targetType then picks the screen, and values other than 2 to 6 open
                    // nothing.
                    bundle.putInt(AppConstant.ID,banners[position].targetId)
                    bundle.putString(AppConstant.URL,banners[position].extra)
                    when (banners[position].targetType) {
                        2 -> {
                            CommonUtil.startActivity(activity, banner, CourseDetailActivity::class.java,bundle)
                        }
                        3 -> {
                            CommonUtil.startActivity(activity, banner, PaintingDetailActivity::class.java,bundle)
                        }
                        4 -> {
                            CommonUtil.startActivity(activity, banner, PainterDetailActivity::class.java,bundle)
                        }
                        5 -> {
                            CommonUtil.startActivity(activity, banner, ActivitDetailActivity::class.java,bundle)
                        }
                        6 -> {
                            CommonUtil.startActivity(activity, banner, WebActivity::class.java,bundle)
                        }
                    }
                }
            }
        })
    }
    /**
     * Tab titles in the same order as popviews; a menu's title is put back on its tab when its row
     * 0 is chosen.
     */
    val headers = mutableListOf<String>("种类", "风格", "地域", "级别")
    lateinit var typeAdapter:ListDropDownAdapter
    lateinit var styleAdapter:ListDropDownAdapter
    lateinit var locationadapter:ListDropDownAdapter
    lateinit var gradeadapter:ListDropDownAdapter
    lateinit var typeview: ListView
    lateinit var styleview: ListView
    lateinit var locationview: ListView
    lateinit var gradeview: ListView
    /**
     * Each option list starts with one fixed row meaning no filter, so a row at position n maps to
     * category n-1; grades instead has two fixed rows after it whose positions serve directly as
     * sort values.
     */
    val types= mutableListOf<String>("不限")
    val styles= mutableListOf<String>("不限")
    val locations= mutableListOf<String>("不限")
    val grades= mutableListOf<String>("不限","正序","倒序")
    var popviews= mutableListOf<View>()
    var mBanners= mutableListOf<String>()
    /**
     * -1 means the filter is not applied; all four values go to getPainters unchanged.
     */
    var style=-1
    var country=-1
    var sort=-1
    var category=-1

    var painters= mutableListOf<Painter>()
    /**
     * Page 0 replaces the list, later pages append; a null list adds nothing, but the adapter and
     * empty state are still refreshed.
     */
    override fun initPainters(painterList: ArrayList<Painter>?) {
        swipe.finishRefresh(200)
        if (mPage==0){
            painters.clear()
        }
        if (painterList!=null){
            painters.addAll(painterList)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(painters.size)
    }

    lateinit var adapter: PainterListAdapter
    /**
     * Starts again from page 0 with the current filters, so the next initPainters call clears the
     * old rows.
     */
    fun onRefresh() {
        mPage=0
        (mPresenter as PainterPresenter).getPainters(style,country,sort,category,mPage)
    }

    var mPage=0
    /**
     * The page is raised before the request, so the first load-more after a refresh asks for page
     * 1.
     */
    override fun onLoadMore() {
        mPage++
        (mPresenter as PainterPresenter).getPainters(style,country,sort,category,mPage)
    }
    override fun getContentViewId(): Int {
       return R.layout.frag_painter
    }

    override fun initViews() {
        img_search.setOnClickListener(this)
        //种类
        typeview=ListView(context)
        typeview.dividerHeight=0
        //风格
        styleview=ListView(context)
        styleview.dividerHeight=0
        //地域
        locationview=ListView(context)
        locationview.dividerHeight=0
        //级别
        gradeview=ListView(context)
        gradeview.dividerHeight=0

        // Row order in each menu follows the order of this parsed list, which is what lets a
        // click's position-1 index back into it; styles come from CATE_TYPE_3, types from
        // CATE_TYPE_2, locations from CATE_TYPE_4.
        val styleCategories:List<Category> =AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_3),object: TypeToken<List<Category>>() {}.type)
        for (item in styleCategories){
            styles.add(item.name)
        }
        val typeCategories:List<Category> =AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_2),object: TypeToken<List<Category>>() {}.type)
        for (item in typeCategories){
            types.add(item.name)
        }
        val locationCategories:List<Category> =AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_4),object: TypeToken<List<Category>>() {}.type)
        for (item in locationCategories){
            locations.add(item.name)
        }

        // Adapters are built only after the names are appended, so each menu shows the fixed row
        // followed by every category name.
        typeAdapter=ListDropDownAdapter(context,types)
        typeview.adapter=typeAdapter
        styleAdapter=ListDropDownAdapter(context,styles)
        styleview.adapter=styleAdapter
        locationadapter=ListDropDownAdapter(context,locations)
        locationview.adapter=locationadapter
        gradeadapter=ListDropDownAdapter(context,grades)
        gradeview.adapter=gradeadapter

        typeview.setOnItemClickListener { parent, view, position, id ->
            typeAdapter.setCheckItem(position)
            // The tab shows the chosen name, or goes back to its header when the no-filter row is
            // picked.
            dropdownmenu.setTabText(if (position == 0) headers.get(0) else types.get(position))
            dropdownmenu.closeMenu()
            // Position 0 clears the filter. Otherwise position-1 picks the Category behind the
            // row, e.g. row 3 maps to typeCategories[2].num.
            category = if (position==0) -1 else typeCategories[position-1].num
           onRefresh()
        }
        styleview.setOnItemClickListener { parent, view, position, id ->
            styleAdapter.setCheckItem(position)
            dropdownmenu.setTabText(if (position==0) headers.get(1) else styles.get(position))
            dropdownmenu.closeMenu()
            // Same mapping as the type menu: row 0 gives -1, row n gives the num of
            // styleCategories[n-1].
            style = if (position==0) -1 else styleCategories[position-1].num
           onRefresh()
        }
        locationview.setOnItemClickListener { parent, view, position, id ->
            locationadapter.setCheckItem(position)
            dropdownmenu.setTabText(if (position==0) headers.get(2) else locations.get(position))
            dropdownmenu.closeMenu()
            // country is filled from the location categories, by the same position-1 lookup.
            country = if (position==0) -1 else locationCategories[position-1].num
            onRefresh()
        }
        gradeview.setOnItemClickListener { parent, view, position, id ->
            gradeadapter.setCheckItem(position)
            dropdownmenu.setTabText(if (position==0) headers.get(3) else grades.get(position))
            dropdownmenu.closeMenu()
            // sort takes the row position itself, so the second and third rows send 1 and 2 rather
            // than a category num.
            sort = if (position==0) -1 else position
            onRefresh()
        }
        // Order must match headers, because the menu pairs each tab title with the view at the
        // same index.
        popviews.add(typeview)
        popviews.add(styleview)
        popviews.add(locationview)
        popviews.add(gradeview)

        recycler = EmptyRecyclerView(context)
        recycler.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val linearLayoutManager = LinearLayoutManager(context)
        recycler.setLayoutManager(linearLayoutManager)
        adapter= PainterListAdapter(painters)
        recycler.setAdapter(adapter)
        // The recycler becomes the menu's content area, below the tabs and their pop-up lists.
        dropdownmenu.setDropDownMenu(headers, popviews, recycler)
        recycler.addOnScrollListener(RecyclerViewLoadMoreListener(linearLayoutManager, this, 0))
        // Asks for the first painter page and the banners once all views and listeners are in
        // place.
        onRefresh()
        (mPresenter as PainterPresenter).fetchBanner()
        swipe.setOnRefreshListener { onRefresh() }
        val header = MaterialHeader(context)
        header.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // The swipe layout only pulls to refresh; paging comes from the recycler's scroll
        // listener.
        swipe.setEnableLoadMore(false)
        swipe.setRefreshHeader(header)
    }

    override fun obtainMvpView(): PainterMvpView {
        return this
    }

    /**
     * Stores the new presenter in mPresenter, which onRefresh, onLoadMore and initViews cast back
     * to PainterPresenter.
     */
    override fun obtainPresenter(): PainterPresenter {
        mPresenter= PainterPresenter()
        return mPresenter as PainterPresenter
    }

    /**
     * Within this class only img_search is given this listener, so any non-null view opens the
     * painter search screen.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            CommonUtil.startActivity(activity, view, SearchPainterActivity::class.java)
        }
    }

}
