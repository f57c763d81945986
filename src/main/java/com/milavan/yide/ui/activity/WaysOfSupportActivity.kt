/*
 * Lists the sponsorship options for one item, whose id comes from the intent, and opens an order
 * detail page or a rule web page depending on the row tapped. initViews reads the id and a flag
 * that shows or hides the first option with its rule, sets up the toolbar, registers click
 * handlers and subscribes to the event bus. The two order rows pass the id with status 1 or 2, and
 * the two rule rows pass a title and a URL read from stored config. A CloseEvent posted on the bus
 * finishes the page; the registration in initViews is paired with unregistration in onDestroy.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.CloseEvent
import com.milavan.yide.ui.mvpview.WaysOfSupportMvpView
import com.milavan.yide.ui.presenter.WaysOfSupportPresenter

import kotlinx.android.synthetic.main.activity_ways_of_support.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

/**
 * 项目资助方式界面
 */

class WaysOfSupportActivity : BaseActivity<WaysOfSupportMvpView, WaysOfSupportPresenter>(), WaysOfSupportMvpView,
        View.OnClickListener {

    /**
     * Creates the presenter, stores it in mPresenter and returns that same instance.
     */
    override fun obtainPresenter(): WaysOfSupportPresenter {
        mPresenter = WaysOfSupportPresenter()
        return mPresenter as WaysOfSupportPresenter
    }

    /**
     * Without intent extras these stay 0 and false, which hides the first option and its rule.
     */
    var id = 0
    var buttonStatus = false

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both order rows open the same detail page with the same id; only STATUS differs, 1
            // here and 2 below.
            R.id.rl_1 -> {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, id)
                bundle.putInt(AppConstant.STATUS, 1)
                CommonUtil.startActivity(this, v, OrderDetailActivity::class.java, bundle)
            }
            R.id.rl_2 -> {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, id)
                bundle.putInt(AppConstant.STATUS, 2)
                CommonUtil.startActivity(this, v, OrderDetailActivity::class.java, bundle)
            }
            R.id.rule_1 -> {
                val bundle = Bundle()
                bundle.putString(AppConstant.TITLE, "份额化赞助规则")
                // The rule URL is read from stored config at tap time, so it reflects the value
                // saved at that moment.
                bundle.putString(AppConstant.URL, AppService.preferencesHelper.getStringConfig(AppConstant.CROWDFUNDINGRULE))
                CommonUtil.startActivity(this, v, WebActivity::class.java, bundle)
            }
            R.id.rule_2 -> {
                val bundle = Bundle()
                bundle.putString(AppConstant.TITLE, "收藏级赞助规则")
                bundle.putString(AppConstant.URL, AppService.preferencesHelper.getStringConfig(AppConstant.COLLECTIONRULE))
                CommonUtil.startActivity(this, v, WebActivity::class.java, bundle)
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_ways_of_support

    override fun initViews() {
        AppService.bus.register(this)
        if(intent.extras != null){
            id = intent.extras!!.getInt(AppConstant.ID)
            buttonStatus = intent.extras!!.getBoolean(AppConstant.STATUS)
        }
        // When false, rl_1 and rule_1 are GONE, leaving only the second option and its rule on
        // screen.
        if(buttonStatus){
            rl_1.visibility = View.VISIBLE
            rule_1.visibility = View.VISIBLE
        }else{
            rl_1.visibility = View.GONE
            rule_1.visibility = View.GONE
        }
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        txt_title.text = "赞助方式"

        rl_1.setOnClickListener(this)
        rl_2.setOnClickListener(this)
        rule_1.setOnClickListener(this)
        rule_2.setOnClickListener(this)
    }

    override fun obtainMvpView(): WaysOfSupportMvpView = this

    /**
     * Invoked by the event bus for every CloseEvent posted while this activity is registered.
     */
    @Subscribe
    fun close(closeEvent: CloseEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here ends the bus's reference to this activity, so no more close calls
        // reach it after it is destroyed.
        AppService.bus.unregister(this)
    }
}
