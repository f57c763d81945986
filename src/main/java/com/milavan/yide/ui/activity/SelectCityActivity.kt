/*
 * Shows a pull-to-refresh list of city names loaded through SelectCityPresenter, and hands the
 * tapped city back to the activity that opened this screen. initViews sets up the list and
 * adapter, then calls onRefresh to ask the presenter for cities. The presenter's answer arrives in
 * initCity, which refills the shared cities list that the adapter reads. Tapping a row returns
 * RESULT_OK with the name under the "city" extra and finishes the screen.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.milavan.yide.R
import com.milavan.yide.ui.adapter.CityAdapter
import com.milavan.yide.ui.mvpview.SelectCityMvpView
import com.milavan.yide.ui.presenter.SelectCityPresenter

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

/**
 * @类描述 选择城市
 */
class SelectCityActivity : BaseActivity<SelectCityMvpView, SelectCityPresenter>(), SelectCityMvpView, FullRecyclerView.PullLoadMoreListener {

    /**
     * Passed to CityAdapter in initViews; initCity refills it in place and then notifies the
     * adapter.
     */
    var cities: MutableList<String> = mutableListOf()
    /**
     * Assigned in initViews; initCity uses it, so reaching initCity before initViews throws for an
     * uninitialized lateinit property.
     */
    lateinit var adapter :CityAdapter

    override fun initCity(cityList: ArrayList<String>?) {
        // The refresh indicator is ended 200 ms later rather than at once.
        findViewById<FullRecyclerView>(R.id.recycler).postDelayed(object: Runnable {
            override fun run() = findViewById<FullRecyclerView>(R.id.recycler).setPullLoadMoreCompleted()
        }, 200L)
        cities.clear()
        // A null list leaves cities empty, so setEmpty below receives 0.
        cityList?.run {
            cities.addAll(this)
        }
        adapter.notifyDataSetChanged()
        findViewById<FullRecyclerView>(R.id.recycler).setEmpty(cities.size)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_select_city
    }

    override fun onClick(v: View?) {

    }

    override fun initViews() {
        findViewById<TextView>(R.id.txt_title).setText("选择城市")
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<FullRecyclerView>(R.id.recycler).setLinearLayout()
        adapter = CityAdapter(cities, object : CityAdapter.onItemSelectListener{
            override fun onItemSelect(city: String) {
                var intent: Intent = Intent()
                intent.putExtra("city", city)
                this@SelectCityActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        findViewById<FullRecyclerView>(R.id.recycler).setColorSchemeResources(R.color.colorAccent)
        findViewById<FullRecyclerView>(R.id.recycler).adapter = adapter
        findViewById<FullRecyclerView>(R.id.recycler).setOnPullLoadMoreListener(this)
        // Loads the first data at once, without waiting for the user to pull.
        onRefresh()
    }

    /**
     * Both the initial load from initViews and every pull-to-refresh come through here.
     */
    override fun onRefresh() {
        (mPresenter as SelectCityPresenter).getCity()
    }

    override fun onLoadMore() {

    }

    override fun obtainMvpView(): SelectCityMvpView = this

    override fun obtainPresenter(): SelectCityPresenter {
        mPresenter = SelectCityPresenter()
        return mPresenter as SelectCityPresenter
    }
}
