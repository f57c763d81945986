/*
 * Shows the user's activities as two tabs in a view pager. Each tab holds its own
 * BaseMyActivitFragment instance. The two instances differ only in the STATUS value placed in
 * their arguments. TabViewPagerAdapter pairs each fragment with the title at the same position in
 * titleList, so both lists must stay in the same order. The tab strip is attached to the pager
 * after the adapter is set.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.fragment.BaseMyActivitFragment
import com.milavan.yide.ui.mvpview.MyActivitMvpView
import com.milavan.yide.ui.presenter.MyActivitPresenter

import kotlinx.android.synthetic.main.activity_my_activit.*

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter

class MyActivitActivity : BaseActivity<MyActivitMvpView, MyActivitPresenter>(), MyActivitMvpView {
    /**
     * Titles are matched to fragments by index, so this order must match the order fragments are
     * added.
     */
    val titleList: MutableList<String> = mutableListOf("已参与", "已结束")
    var fragments: MutableList<Fragment> = ArrayList()
    lateinit var viewpagerAdapter: TabViewPagerAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_my_activit
    }

    override fun onClick(v: View?) {
        TODO(
                "not implemented"
        )
    }

    override fun initViews() {

        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val aFrag = BaseMyActivitFragment()
        val bFrag = BaseMyActivitFragment()

        txt_title.text = "我的活动"

        val aBundle = Bundle()

        // The first tab's fragment gets status -1 through its arguments.
        aBundle.putInt(AppConstant.STATUS, -1)

        aFrag.arguments = aBundle

        val bBundle = Bundle()

        // The second tab's fragment gets status 1.
        bBundle.putInt(AppConstant.STATUS, 1)

        bFrag.arguments = bBundle

        // The first fragment added sits under the first title and the second under the second.
        fragments.add(aFrag)
        fragments.add(bFrag)

        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)

        viewpager.adapter = viewpagerAdapter
        // This runs after the pager has its adapter, so the tab strip can read the pages and
        // titles.
        tab.setViewPager(viewpager)
    }

    override fun obtainMvpView(): MyActivitMvpView {
        return this
    }

    override fun obtainPresenter(): MyActivitPresenter {
        mPresenter = MyActivitPresenter()
        return mPresenter as MyActivitPresenter
    }

    override fun initList(activitiList: ArrayList<Activities>?) {

    }
}
