/*
 * Builds a titled screen with a back-navigating toolbar and a three-tab pager of followed items:
 * painters, paintings and courses, each in its own fragment. The tab titles and the fragments are
 * paired by list position, so both lists must keep the same order. The presenter's data callbacks
 * leave this screen unchanged, so the tabs' content comes from the fragments.
 */
package com.milavan.yide.ui.activity

import android.support.v4.app.Fragment
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.ui.fragment.FollowCourseFragment
import com.milavan.yide.ui.fragment.FollowPainterFragment
import com.milavan.yide.ui.fragment.FollowPaintingFragment
import com.milavan.yide.ui.mvpview.MyFollowMvpView
import com.milavan.yide.ui.presenter.MyFollowPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_follow.*

import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter

class MyFollowActivity : BaseActivity<MyFollowMvpView, MyFollowPresenter>(), MyFollowMvpView {
    override fun initPaintings(paintingList: ArrayList<Painting>?) {

    }

    override fun initPainters(painterList: ArrayList<Painter>?) {

    }

    override fun initCourses(courseList: ArrayList<CoursesBean>?) {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_follow
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }


    lateinit var viewpagerAdapter: TabViewPagerAdapter
    /**
     * The first title pairs with FollowPainterFragment, the second with FollowPaintingFragment and
     * the third with FollowCourseFragment. Reordering one list without the other mislabels the
     * tabs.
     */
    val titleList = mutableListOf("艺术家", "画作", "课程")
    var fragments: MutableList<Fragment> = ArrayList()
    override fun initViews() {
        txt_title.text = "我的关注"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { this@MyFollowActivity.onBackPressed() }

        val aFrag = FollowPainterFragment()
        val bFrag = FollowPaintingFragment()
        val cFrag = FollowCourseFragment()

        // The add order fixes each fragment's page index, and that index is how it gets its title
        // from titleList.
        fragments.add(aFrag)
        fragments.add(bFrag)
        fragments.add(cFrag)
        // The pager's fragments are managed through supportFragmentManager and shown in the order
        // of the fragments list.
        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        viewpager.adapter = viewpagerAdapter
        // The tab strip is attached only after the pager has its adapter.
        tab.setViewPager(viewpager)
    }

    override fun obtainMvpView(): MyFollowMvpView {
        return this
    }

    override fun obtainPresenter(): MyFollowPresenter {
        // The new presenter is stored in mPresenter as well as returned, so later casts of
        // mPresenter find this same instance.
        mPresenter = MyFollowPresenter()
        return mPresenter as MyFollowPresenter
    }
}
