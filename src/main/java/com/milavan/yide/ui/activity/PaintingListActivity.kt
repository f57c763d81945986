/*
 * Shows a filterable, paged list of paintings under a clickable banner for the activity's
 * presenter, which sends results back through initBanner and initPaintings. initViews builds three
 * drop-down filter lists from category JSON stored in preferences, and these drive the shared
 * styleId, sortId and typeId fields. Every filter change or pull-to-refresh goes through
 * onRefresh, which resets mPage to 0. Scrolling calls onLoadMore, which advances mPage.
 * initPaintings uses mPage to decide whether a result replaces the list or extends it.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.header.MaterialHeader
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.ListDropDownAdapter
import com.milavan.yide.ui.adapter.PaintingListAdapter
import com.milavan.yide.ui.mvpview.PaintingListMvpView
import com.milavan.yide.ui.presenter.PaintingListPresenter
import com.milavan.yide.ui.widget.BannerLayout
import com.milavan.yide.ui.widget.EmptyRecyclerView
import com.milavan.yide.ui.widget.RecyclerViewLoadMoreListener
import kotlinx.android.synthetic.main.activity_painting_list.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Category
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class PaintingListActivity : BaseActivity<PaintingListMvpView, PaintingListPresenter>(), PaintingListMvpView, RecyclerViewLoadMoreListener.OnLoadMoreListener {
    /**
     * Zero-based page index sent with each request. The value 0 tells initPaintings to discard
     * earlier results.
     */
    private var mPage: Int = 0

    lateinit var styleview: ListView
    lateinit var priceview: ListView
    lateinit var typeview: ListView
    lateinit var styleAdapter: ListDropDownAdapter
    lateinit var priceAdapter: ListDropDownAdapter
    lateinit var typeAdapter: ListDropDownAdapter

    /**
     * Tab labels in the same order as popviews: style, price, type. setDropDownMenu pairs headers
     * and popviews by position.
     */
    val headers: MutableList<String> = mutableListOf("风格", "价格", "种类")
    /**
     * Each list starts with one fixed entry at position 0, the unrestricted choice. Category names
     * follow it, so every position above 0 is shifted by one from its category index.
     */
    val styles: MutableList<String> = mutableListOf("不限")
    val prices: MutableList<String> = mutableListOf("不限")
    val types: MutableList<String> = mutableListOf("不限")
    var popviews: MutableList<View> = ArrayList()

    lateinit var recycler: EmptyRecyclerView
    lateinit var adapter: PaintingListAdapter

    var paintingList: MutableList<Painting> = ArrayList()

    var bannerList: MutableList<String> = ArrayList()

    /**
     * The value -1 means no filter. It is set when position 0 is chosen and is also the default
     * when the intent carries no STATUS. Price selections are stored in sortId.
     */
    private var styleId: Int = -1
    private var typeId: Int = -1
    private var sortId: Int = -1

    /**
     * Called with a page of results. If mPage is 0 the list is rebuilt from scratch; otherwise the
     * page is appended. For example, a refresh followed by two load-mores requests pages 0, 1 and
     * 2, and the list grows with each one. A null page adds nothing but still redraws the list and
     * updates the empty state.
     */
    override fun initPaintings(paintings: java.util.ArrayList<Painting>?) {
        // Ends the pull-to-refresh animation after 200 ms, whether this response came from a
        // swipe, a filter change or a load-more.
        swipe.finishRefresh(200)
        if (mPage == 0) {
            paintingList.clear()
        }
        if (paintings != null) {
            this.paintingList.addAll(paintings)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(paintingList.size)
    }
    /**
     * Fills the banner with the image URL of each Banner in order, so a click position indexes
     * straight back into banners.
     */
    override fun initBanner(banners: List<Banner>?) {
        bannerList.clear()
        banners!!.forEach {
            bannerList.add(it.img)
        }
        banner.setViewUrls(bannerList)
        banner.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                // A uid of 0 sends the user to login instead of opening the target.
                if (App.sUid == 0) {
                    ToastUtil.showShort(this@PaintingListActivity.getString(R.string.login_tip))
                    CommonUtil.startActivity(this@PaintingListActivity, banner, LoginActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, banners[position].targetId)
                    bundle.putString(AppConstant.URL, banners[position].extra)
                    // targetType values 2 through 6 each open a different detail screen, all with
                    // the same ID and URL extras. Any other value opens nothing.
                    when (banners[position].targetType) {
                        2 -> CommonUtil.startActivity(this@PaintingListActivity, banner, CourseDetailActivity::class.java, bundle)
                        3 -> CommonUtil.startActivity(this@PaintingListActivity, banner, PaintingDetailActivity::class.java, bundle)
                        4 -> CommonUtil.startActivity(this@PaintingListActivity, banner, PainterDetailActivity::class.java, bundle)
                        5 -> CommonUtil.startActivity(this@PaintingListActivity, banner, ActivitDetailActivity::class.java, bundle)
                        6 -> CommonUtil.startActivity(this@PaintingListActivity, banner, WebActivity::class.java, bundle)
                    }
                }
            }

        })

    }

    /**
     * Shared by the swipe listener, every filter selection and the intent start-up path. Each call
     * sends the current three filter ids.
     */
    fun onRefresh() {
        mPage = 0
        (mPresenter as PaintingListPresenter).getPaintings(mPage, styleId, sortId, typeId)
    }

    override fun onLoadMore() {
        // The next page keeps the filters that are active at that moment. A filter change resets
        // paging through onRefresh.
        mPage++
        (mPresenter as PaintingListPresenter).getPaintings(mPage, styleId, sortId, typeId)
    }

    override fun onClick(v: View?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_painting_list
    }

    override fun initViews() {
        txt_title.text = "作品列表"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        (mPresenter as PaintingListPresenter).getBanner()

        styleview = ListView(this)
        styleview.dividerHeight = 0
        priceview = ListView(this)
        priceview.dividerHeight = 0
        typeview = ListView(this)
        typeview.dividerHeight = 0

        // Names are appended in the same order as styleCategories, so styles[position] and
        // styleCategories[position - 1] always refer to the same category.
        val styleCategories = AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_3), object : TypeToken<List<Category>>() {}.type) as List<Category>
        styleCategories.forEach {
            styles.add(it.name)
        }

        val typeCategories = AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_2), object : TypeToken<List<Category>>() {}.type) as List<Category>
        typeCategories.forEach {
            types.add(it.name)
        }

        val priceCategories = AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_7), object : TypeToken<List<Category>>() {}.type) as List<Category>
        priceCategories.forEach {
            prices.add(it.name)
        }

        styleAdapter = ListDropDownAdapter(this, styles)
        styleview.adapter = styleAdapter

        priceAdapter = ListDropDownAdapter(this, prices)
        priceview.adapter = priceAdapter

        typeAdapter = ListDropDownAdapter(this, types)
        typeview.adapter = typeAdapter

        popviews.add(styleview)
        popviews.add(priceview)
        popviews.add(typeview)

        styleview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                styleAdapter.setCheckItem(position)
                // Choosing position 0 puts the original header label back on the tab instead of
                // the entry text.
                dropdownmenu.setTabText(if (position == 0) headers[0] else styles[position])
                dropdownmenu.closeMenu()
                if (position == 0) {
                    styleId = -1
                } else {
                    // The shift skips the leading entry. Position 3 maps to styleCategories[2].num.
                    styleId = styleCategories[position - 1].num
                }
                onRefresh()
            }

        }

        priceview.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                priceAdapter.setCheckItem(position)
                dropdownmenu.setTabText(if (position == 0) headers[1] else prices[position])
                dropdownmenu.closeMenu()
                if (position == 0) {
                    sortId = -1
                } else {
                    // Example: position 1 stores priceCategories[0].num as sortId.
                    sortId = priceCategories[position - 1].num
                }
                onRefresh()
            }

        }

        typeview.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                typeAdapter.setCheckItem(position)
                dropdownmenu.setTabText(if (position == 0) headers[2] else types[position])
                dropdownmenu.closeMenu()
                if (position == 0) {
                    typeId = -1
                } else {
                    typeId = typeCategories[position - 1].num
                }
                onRefresh()
            }

        }

        // The list is built in code and handed to dropdownmenu as its content view, under the
        // filter tabs.
        recycler = EmptyRecyclerView(this)
        recycler.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val layoutManager = LinearLayoutManager(this)
        recycler.setLayoutManager(layoutManager)
        adapter = PaintingListAdapter(paintingList)
        recycler.setAdapter(adapter)
        // Paging is driven by this scroll listener, which calls onLoadMore.
        recycler.addOnScrollListener(RecyclerViewLoadMoreListener(layoutManager, this, 0))
        dropdownmenu.setDropDownMenu(headers, popviews, recycler)

        // STATUS preselects the type filter, with -1 when absent, before the first painting
        // request is sent.
        if (intent.extras != null) {
            typeId = intent.extras.getInt(AppConstant.STATUS, -1)
            onRefresh()
            if (typeId == -1){
                dropdownmenu.setSpecificTabText(4,"种类")
            }else{
                // typeId is a category num, not a position in types
                dropdownmenu.setSpecificTabText(4, typeCategories.firstOrNull { it.num == typeId }?.name ?: "种类")
            }
        }

        swipe.setOnRefreshListener {
            this.onRefresh()
        }
        val header = MaterialHeader(this)
        header.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // The refresh layout's own load-more is turned off so that only the scroll listener
        // requests more pages.
        swipe.setEnableLoadMore(false)
        swipe.setRefreshHeader(header)
    }

    override fun obtainMvpView(): PaintingListMvpView {
        return this
    }

    override fun obtainPresenter(): PaintingListPresenter {
        // Creates the presenter and stores it in mPresenter, which onRefresh, onLoadMore and
        // initViews cast back to PaintingListPresenter.
        mPresenter = PaintingListPresenter()
        return mPresenter as PaintingListPresenter
    }
}
