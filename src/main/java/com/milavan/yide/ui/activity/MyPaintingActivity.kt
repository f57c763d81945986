/*
 * Builds a painting-management screen with three tabs, each an instance of BaseMyPaintingFragment.
 * The instances differ only by the STATUS argument, 0, 1 or 2, which follows the order of
 * titleList. An add button opens PublishActivity with an ID of 0 in its bundle. The presenter's
 * initPainting callback leaves the views unchanged, so the list content comes from the fragments.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.fragment.BaseMyPaintingFragment
import com.milavan.yide.ui.mvpview.MyPaintingMvpView
import com.milavan.yide.ui.presenter.MyPaintingPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_painting.*

import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter
import top.sydedor.core.util.CommonUtil

class MyPaintingActivity : BaseActivity<MyPaintingMvpView, MyPaintingPresenter>(), MyPaintingMvpView {
    override fun initPainting(paintings: ArrayList<Painting>?) {

    }


    lateinit var viewpagerAdapter: TabViewPagerAdapter
    /**
     * The tab at index 0 gets STATUS 0, index 1 gets STATUS 1 and index 2 gets STATUS 2. Changing
     * this order without changing the bundles mislabels the tabs.
     */
    val titleList = mutableListOf("已提交", "已通过", "未通过")
    var fragments: MutableList<Fragment> = ArrayList()
    override fun getContentViewId(): Int {
        return R.layout.activity_my_painting
    }

    override fun onClick(v: View?) {
        // A null view, or any id other than img_add, falls through and does nothing.
        when (v?.id) {
            R.id.img_add -> {
                v?.let {
                    var bundle = Bundle()
                    // PublishActivity receives ID 0 through the bundle, together with the clicked
                    // view passed to CommonUtil.startActivity.
                    bundle.putInt(AppConstant.ID, 0)
                    CommonUtil.startActivity(this, it, PublishActivity::class.java, bundle)
                }

            }
        }
    }

    override fun initViews() {
        txt_title.text = "画作管理"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { this@MyPaintingActivity.onBackPressed() }


        // Each fragment needs its own Bundle, because the one fragment class is told apart only by
        // the STATUS value set here.
        var aBundle = Bundle()
        aBundle.putInt(AppConstant.STATUS, 0)
        var bBundle = Bundle()
        bBundle.putInt(AppConstant.STATUS, 1)
        var cBundle = Bundle()
        cBundle.putInt(AppConstant.STATUS, 2)

        val aFrag = BaseMyPaintingFragment()
        aFrag.arguments = aBundle
        val bFrag = BaseMyPaintingFragment()
        bFrag.arguments = bBundle
        val cFrag = BaseMyPaintingFragment()
        cFrag.arguments = cBundle

        // The add order fixes each fragment's page index, and that index matches both its STATUS
        // and its title.
        fragments.add(aFrag)
        fragments.add(bFrag)
        fragments.add(cFrag)
        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        viewpager.adapter = viewpagerAdapter
        tab.setViewPager(viewpager)

        // Routes img_add taps to this activity's onClick, the only path into the add branch.
        img_add.setOnClickListener(this)
    }

    override fun obtainMvpView(): MyPaintingMvpView {
        return this
    }

    override fun obtainPresenter(): MyPaintingPresenter {
        // The new presenter is kept in mPresenter as well as returned to the base class.
        mPresenter = MyPaintingPresenter()
        return mPresenter as MyPaintingPresenter
    }
}
