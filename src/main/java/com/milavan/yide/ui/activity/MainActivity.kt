/*
 * Hosts the app's main screen: a five-tab bottom bar whose tabs swap fragments inside
 * fl_container. Each fragment is tagged with its tab index as a string, so the index alone finds
 * it again. onClick picks the target index into mCurrentTab, tabSwitch hides the old fragment,
 * restyles both buttons and shows the new one, and only then is mLastTab updated. initViews also
 * registers on AppService.bus, starts the presenter's requests and asks AMap for one location fix.
 * The activity also turns a returned QR scan into a painting detail screen, and shows a red dot
 * when a MsgEvent arrives.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Base64
import android.util.Log
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.ScanResult
import com.milavan.yide.model.event.MsgEvent
import com.milavan.yide.ui.fragment.ActivitFragment
import com.milavan.yide.ui.fragment.HomeFragment
import com.milavan.yide.ui.fragment.MineFragment
import com.milavan.yide.ui.fragment.PainterFragment
import com.milavan.yide.ui.fragment.StudyFragment
import com.milavan.yide.ui.mvpview.MainMvpView
import com.milavan.yide.ui.presenter.MainPresenter
import com.umeng.message.PushAgent

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

/**
 * Serves as its own MVP view and AMap location listener, and as the click listener for the five
 * tab buttons through the onClick it overrides.
 */
class MainActivity : BaseActivity<MainMvpView, MainPresenter>(), MainMvpView, AMapLocationListener {
    //声明AMapLocationClient类对象
    lateinit var mLocationClient: AMapLocationClient
    //声明AMapLocationClientOption对象
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * Kept as a field so that tapping home while home is showing can call onRefresh directly, with
     * no tag lookup.
     */
    lateinit var homeFrag: HomeFragment

    /**
     * The client is set to a single fix, so this normally runs once. A null location is ignored;
     * error code 0 means success, and the city is stored in the shared App.sCity.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        amapLocation?.let {
            if (amapLocation!!.errorCode == 0) {
                App.sCity = amapLocation.city

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.errorCode + ", errInfo:"
                        + amapLocation.errorInfo)
            }
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {

        // Paired with the unregister in onDestroy, so getMsg receives events only while this
        // activity exists.
        AppService.bus.register(this)

        PushAgent.getInstance(this).onAppStart()

        homeFrag = HomeFragment()
        // Tag "0" matches tab index 0, so tabSwitch can find this fragment with findFragmentByTag,
        // and mLastTab starting at 0 agrees with home being shown first.
        supportFragmentManager.beginTransaction().add(R.id.fl_container, homeFrag, "0").show(homeFrag).commit()

        rl_home.setOnClickListener(this)
        rl_study.setOnClickListener(this)
        rl_painter.setOnClickListener(this)
        rl_activit.setOnClickListener(this)
        rl_mine.setOnClickListener(this)


        (mPresenter as MainPresenter).getCategory(1)
        (mPresenter as MainPresenter).getBaseUrl()
        // A positive App.sUid is treated as signed in here; onClick treats 0 as signed out.
        if (App.sUid > 0) {
            (mPresenter as MainPresenter).getUserInfo()
        }

        //定位初始化
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient.setLocationListener(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置只定位一次
        mLocationOption.setOnceLocation(true)
        //单次定位时获取最新的定位结果
        mLocationOption.setOnceLocationLatest(true)
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()

    }

    override fun onDestroy() {
        super.onDestroy()
        AppService.bus.unregister(this)
    }


    override fun obtainMvpView(): MainMvpView {
        return this
    }

    override fun obtainPresenter(): MainPresenter {
        mPresenter = MainPresenter()
        return mPresenter as MainPresenter
    }

    /**
     * mLastTab is the tab currently on screen. After each completed switch it equals mCurrentTab,
     * so an unknown view id leads to a tabSwitch call with equal values, which does nothing.
     */
    private var mLastTab: Int = 0
    private var mCurrentTab: Int = 0

    override fun onClick(v: View?) {
        when (v!!.getId()) {
            // A second tap on the home tab refreshes home instead of switching to it.
            R.id.rl_home -> if (mLastTab == 0) {
                homeFrag.onRefresh()
            } else {
                mCurrentTab = 0
            }
            R.id.rl_study -> mCurrentTab = 1
            R.id.rl_painter -> mCurrentTab = 2
            R.id.rl_activit -> mCurrentTab = 3
            // A signed-out user is sent to login, and the early return skips tabSwitch, so
            // mLastTab and the highlighted tab stay as they were.
            R.id.rl_mine -> if (App.sUid == 0) {
                ToastUtil.showShort(getString(R.string.login_tip))
                CommonUtil.startActivity(this, rl_mine, LoginActivity::class.java)
                return
            } else {
                mCurrentTab = 4
            }
        }
        // Example: on home, tap painter. mCurrentTab becomes 2 and tabSwitch(2, 0) hides tag "0",
        // greys home, highlights painter, adds a PainterFragment under tag "2" and shows it. Then
        // mLastTab becomes 2, and tapping painter again calls tabSwitch(2, 2), which does nothing.
        tabSwitch(mCurrentTab, mLastTab)
        mLastTab = mCurrentTab
    }

    override fun onBackPressed() {
        CommonUtil.exit()
    }

    /**
     * All changes go through one transaction committed at the end. Fragments are hidden, never
     * removed, so each keeps its state across switches and is built only on its first visit.
     */
    private fun tabSwitch(current: Int, last: Int) {
        if (current != last) {
            val ft = supportFragmentManager.beginTransaction()
            // Either lookup returns null for a tab that has never been opened.
            var currentFragment: Fragment? = supportFragmentManager.findFragmentByTag(current.toString())
            var lastFragment: Fragment? = supportFragmentManager.findFragmentByTag(last.toString())

            if (lastFragment != null) {
                ft.hide(lastFragment)
            }

            when (last) {
                0 -> {
                    //未选中home
                    bg_home.setBackgroundResource(R.color.colorPrimary)
                    txt_home.setTextColor(resources.getColor(R.color.text_2))
                    ic_home.setImageResource(R.mipmap.ic_home)
                }
                1 -> {
                    bg_study.setBackgroundResource(R.color.colorPrimary)
                    txt_study.setTextColor(resources.getColor(R.color.text_2))
                    ic_study.setImageResource(R.mipmap.ic_course)
                }
                2 -> {
                    bg_painter.setBackgroundResource(R.color.colorPrimary)
                    txt_painter.setTextColor(resources.getColor(R.color.text_2))
                    ic_painter.setImageResource(R.mipmap.ic_painter)
                }
                3 -> {
                    bg_activit.setBackgroundResource(R.color.colorPrimary)
                    txt_activit.setTextColor(resources.getColor(R.color.text_2))
                    ic_activit.setImageResource(R.mipmap.ic_activity)
                }
                4 -> {
                    bg_mine.setBackgroundResource(R.color.colorPrimary)
                    txt_mine.setTextColor(resources.getColor(R.color.text_2))
                    ic_mine.setImageResource(R.mipmap.ic_mine)
                }
            }
            when (current) {
                0 -> {
                    //选中home
                    bg_home.setBackgroundResource(R.drawable.bg_black_circle)
                    txt_home.setTextColor(resources.getColor(R.color.colorPrimary))
                    ic_home.setImageResource(R.mipmap.ic_home_s)

                    // Home is normally already present from initViews, so a new HomeFragment is
                    // built only when the tag lookup fails.
                    if (currentFragment == null) {
                        currentFragment = HomeFragment()
                    }
                    if (!currentFragment.isAdded) {
                        ft.add(R.id.container, currentFragment, "" + current)
                    }
                }
                1 -> {
                    bg_study.setBackgroundResource(R.drawable.bg_black_circle)
                    txt_study.setTextColor(resources.getColor(R.color.colorPrimary))
                    ic_study.setImageResource(R.mipmap.ic_course_s)

                    if (currentFragment == null) {
                        currentFragment = StudyFragment()
                    }
                }
                2 -> {
                    bg_painter.setBackgroundResource(R.drawable.bg_black_circle)
                    txt_painter.setTextColor(resources.getColor(R.color.colorPrimary))
                    ic_painter.setImageResource(R.mipmap.ic_painter_s)
                    if (currentFragment == null) {
                        currentFragment = PainterFragment()
                    }
                }
                3 -> {
                    bg_activit.setBackgroundResource(R.drawable.bg_black_circle)
                    txt_activit.setTextColor(resources.getColor(R.color.colorPrimary))
                    ic_activit.setImageResource(R.mipmap.ic_activity_s)
                    if (currentFragment == null) {
                        currentFragment = ActivitFragment()
                    }
                }
                4 -> {
                    bg_mine.setBackgroundResource(R.drawable.bg_black_circle)
                    txt_mine.setTextColor(resources.getColor(R.color.colorPrimary))
                    ic_mine.setImageResource(R.mipmap.ic_mine_s)
                    if (currentFragment == null) {
                        currentFragment = MineFragment()
                    }
                }
            }
            // A fragment found by tag is already added and skips this step. A newly built one is
            // added under its index tag so later visits find it.
            if (!currentFragment!!.isAdded) {
                ft.add(R.id.fl_container, currentFragment, "" + current)
            }
            if (currentFragment != null) {
                ft.show(currentFragment).commit()
            }
        }
    }


    /**
     * Positions 0, 1 and 2 map to tab indices 1, 2 and 3 by simulating a button click, so the
     * state update and highlighting match a real tap. Other positions are ignored.
     */
    fun switchPage(position: Int) {
        when (position) {
            0 -> onClick(rl_study)
            1 -> onClick(rl_painter)
            2 -> onClick(rl_activit)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the QR request code is handled; other results pass through
        // after super.
        if (Activity.RESULT_OK == resultCode && AppConstant.QRCODE_REQUEST == requestCode) {
            try {
                val extras = data?.extras
                // The "result" extra must be Base64 text of a ScanResult JSON. A null intent, a
                // missing extra, bad Base64 or bad JSON all throw and end in the catch below with
                // the same tip.
                val ret = Base64.decode(extras!!.getString("result"), Base64.DEFAULT)
                val info = String(ret)
                val res = AppService.gson.fromJson(info, ScanResult::class.java)
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, res.id)

                // Only itemType 1 opens a screen, passing the scanned id under AppConstant.ID. Any
                // other type is rejected.
                if (res.itemType == 1) {
                    //作品
                    CommonUtil.startActivity(this, img_scan, PaintingDetailActivity::class.java, bundle)
                } else {
                    showTipMsg("无效二维码")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showTipMsg("无效二维码")
            }

        }
    }


    /**
     * Every MsgEvent turns the dot on; the event's content is not read.
     */
    @Subscribe
    fun getMsg(event: MsgEvent) {
        setDot(true)
    }

    /**
     * 是否显示提示小红点
     *
     * @param situation 显示
     */
    fun setDot(situation: Boolean) {
        if (situation) {
            dot .visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the dot but keeps its layout space, so neighbouring views do not
            // shift.
            dot.visibility = View.INVISIBLE
        }
    }


    /**
     * The pop runs before super.onCreate, so on recreation the back stack is cleared before the
     * base class sets up views and calls initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val manager = fragmentManager
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Leaving out super.onSaveInstanceState keeps the base class from writing its view and
     * fragment state into outState.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        // 不保存状态
    }

    override fun onPause() {
        super.onPause()
        // 拿到当前的FragmentTransaction:
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        val lastFragment = fm.findFragmentByTag(""+mLastTab)
        // 隐藏当前Fragment
        ft.hide(lastFragment)
    }

}
