/*
 * Shows the wallet balance and a paged list of wallet history, with buttons for the card screen,
 * withdrawal and recharge. initViews wires the list and buttons, requests the balance and loads
 * page 0; the presenter's results arrive in initPurse and initDatas. initPurse stores the balance
 * in totalMoney, which onClick checks before starting a withdrawal. Withdraw and recharge screens
 * start with request code 666, and onActivityResult reloads balance and history when one of them
 * returns RESULT_OK.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.adapter.PurseAdapter
import com.milavan.yide.ui.mvpview.MyPurseMvpView
import com.milavan.yide.ui.presenter.MyPursePresenter

import kotlinx.android.synthetic.main.activity_my_purse.*

import top.sydedor.core.model.pojo.Purse
import top.sydedor.core.model.pojo.PurseHistory
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView
import top.sydedor.core.util.CommonUtil

/**
 * 我的钱包
 */
class MyPurseActivity : BaseActivity<MyPurseMvpView, MyPursePresenter>(), MyPurseMvpView, FullRecyclerView.PullLoadMoreListener {
    lateinit var adapter: PurseAdapter
    lateinit var dialog: AlertDialog
    override fun getContentViewId(): Int = R.layout.activity_my_purse

    override fun initViews() {
        txt_title.text = "我的钱包"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setLinearLayout()
        adapter = PurseAdapter(histories)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)

        (mPresenter as MyPursePresenter).getMyPurse()
        onRefresh()

        img_card.setOnClickListener(this)
        txt_withdraw.setOnClickListener(this)
        txt_charge.setOnClickListener(this)
        // Built once and shown only when the user's status is 0; its positive button opens
        // VerifiedActivity, using txt_withdraw as the view passed to startActivity.
        dialog = AlertDialog.Builder(this)
                .setMessage("请先进行实名认证")
                .setPositiveButton("去认证") { dialog, which ->
                    CommonUtil.startActivity(this, txt_withdraw, VerifiedActivity::class.java)
                }
                .create()
    }

    override fun initPurse(purse: Purse?) {
        txt_total_num.text = purse?.balance.toString()
        // Saved so that onClick can check the balance and pass it on to the withdraw screen.
        totalMoney = purse!!.balance
    }

    /**
     * Follows the same rule as the points screen: 0 on refresh, plus one per load-more, read by
     * initDatas to replace or append.
     */
    var mPage: Int = 0
    /**
     * Starts at 0.0, so a withdraw tap before initPurse runs is refused as 0.0 is below 0.01.
     */
    var totalMoney = 0.0
    override fun onRefresh() {
        mPage = 0
        (mPresenter as MyPursePresenter).getPurseHistory(mPage)
    }

    override fun onLoadMore() {
        mPage++
        (mPresenter as MyPursePresenter).getPurseHistory(mPage)
    }

    var histories = mutableListOf<PurseHistory>()
    override fun initDatas(historyList: ArrayList<PurseHistory>?) {
        // Clears the pull or load-more indicator 200 ms later.
        recycler.postDelayed({
            recycler.setPullLoadMoreCompleted()
        }, 200)
        // Page 0 replaces the list and later pages append to it.
        if (mPage == 0) histories.clear()
        historyList?.let {
            histories.addAll(it)
        }
        adapter.notifyDataSetChanged()
        // More pages are offered only when the last page was full: with PAGELIMIT 15, a page of 7
        // rows stops load-more. A null response also stops it.
        recycler.setHasMore(if (historyList == null) false else historyList.size >= AppConstant.PAGELIMIT)
        // Passes the total row count across all loaded pages, not the size of the last page.
        recycler.setEmpty(histories.size)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_card -> {
                val bundle = Bundle()
                // Opens CardActivity with STATUS set to false.
                bundle.putBoolean(AppConstant.STATUS, false)
                CommonUtil.startActivity(this, v, CardActivity::class.java, bundle)
            }
            R.id.txt_withdraw -> {
                // Status 0 shows the verification dialog and returns before the balance is
                // checked.
                val status = ModelHelper.fetchUser().status
                if (status == 0) {
                    dialog.show()
                    return
                }
                // Withdrawal needs at least 0.01: a balance of 0.005 is refused, 0.01 goes ahead.
                if (totalMoney < 0.01) {
                    showTipMsg("余额不足，i无法提现")
                    return
                }
                val bundle = Bundle()
                // The current balance goes to WithdrawActivity under NUM, and 666 is the request
                // code that onActivityResult checks.
                bundle.putDouble(AppConstant.NUM, totalMoney)
                CommonUtil.startActivityForResult(this, v, WithdrawActivity::class.java, bundle, 666)
            }
            // Recharge passes no extras but uses the same request code, so its OK result triggers
            // the same reload.
            R.id.txt_charge -> CommonUtil.startActivityForResult(this, v, RechargeActivity::class.java, null, 666)
        }
    }

    override fun obtainMvpView(): MyPurseMvpView = this

    override fun obtainPresenter(): MyPursePresenter {
        mPresenter = MyPursePresenter()
        return mPresenter as MyPursePresenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for 666 reloads anything; any other result leaves the shown balance
        // and list as they are. On a reload, both the balance and history page 0 are fetched
        // again.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            (mPresenter as MyPursePresenter).getMyPurse()
            onRefresh()
        }
    }
}
