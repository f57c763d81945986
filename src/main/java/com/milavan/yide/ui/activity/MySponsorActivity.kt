/*
 * Shows the user's sponsorships in two tabs, each a BaseSponsorFragment told through its arguments
 * which STATUS to show. initViews builds both fragments, places them in a TabViewPagerAdapter with
 * the titles and attaches the tab strip to the pager. The fragments and the titles are paired by
 * list position.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.fragment.BaseSponsorFragment
import com.milavan.yide.ui.mvpview.SponsorMvpView
import com.milavan.yide.ui.presenter.SponsorPresenter

import kotlinx.android.synthetic.main.activity_sponsor.*

import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter

/**
 * 我的赞助
 */
class MySponsorActivity : BaseActivity<SponsorMvpView, SponsorPresenter>(), SponsorMvpView {
    override fun getContentViewId(): Int = R.layout.activity_sponsor

    override fun initViews() {
        txt_title.text = "我的赞助"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val aFrag = BaseSponsorFragment()
        val bFrag = BaseSponsorFragment()
        val aBundle = Bundle()
        // The first tab gets STATUS 1 and the second gets STATUS 2; each fragment reads this from
        // its arguments.
        aBundle.putInt(AppConstant.STATUS, 1)
        aFrag.arguments = aBundle
        val bBundle = Bundle()
        bBundle.putInt(AppConstant.STATUS, 2)
        bFrag.arguments = bBundle
        // The order of adding must match titleList, since the adapter pairs fragments and titles
        // by index.
        fragments.add(aFrag)
        fragments.add(bFrag)
        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        viewpager.adapter = viewpagerAdapter
        // Runs after the pager has its adapter, so the tab strip has the pages to bind to.
        tab.setViewPager(viewpager)
    }

    override fun initPaintings(paintingList: ArrayList<Painting>?) {
    }

    lateinit var viewpagerAdapter: TabViewPagerAdapter
    /**
     * The first title goes with the STATUS 1 fragment and the second with the STATUS 2 fragment.
     */
    val titleList = mutableListOf("份额化", "直接购买")
    var fragments = mutableListOf<Fragment>()

    override fun onClick(view: View?) {
    }

    override fun obtainMvpView(): SponsorMvpView = this

    override fun obtainPresenter(): SponsorPresenter {
        mPresenter = SponsorPresenter()
        return mPresenter as SponsorPresenter
    }
}
