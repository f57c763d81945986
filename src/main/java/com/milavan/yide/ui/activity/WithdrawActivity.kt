/*
 * Lets the user request a withdrawal from the balance passed in the NUM extra. Tapping the card
 * area opens CardActivity for a result, and onActivityResult stores the chosen card's fields and
 * shows the holder name and card number masked. Tapping txt_add validates the card and the amount,
 * then passes both to the presenter's withdraw call. The success callback reports RESULT_OK to the
 * caller and closes the screen.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.WithdrawMvpView
import com.milavan.yide.ui.presenter.WithdrawPresenter

import kotlinx.android.synthetic.main.activity_withdraw.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

class WithdrawActivity : BaseActivity<WithdrawMvpView, WithdrawPresenter>(), WithdrawMvpView {

    override fun getContentViewId(): Int = R.layout.activity_withdraw

    /**
     * Zero means no card is chosen, and onClick refuses to submit until onActivityResult sets an
     * ID.
     */
    var cardId = 0
    /**
     * Read from the NUM extra; "全部提现" copies this value into the input.
     */
    var totalMoney = 0.0

    var account = ""
    var bankname = ""
    var name = ""
    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        txt_title.text = "提现"
        // Until a card is picked, only the selection prompt is visible and the card detail fields
        // stay hidden.
        txt_select_card.visibility = View.VISIBLE
        txt_name.visibility = View.INVISIBLE
        txt_bank.visibility = View.INVISIBLE
        txt_num.visibility = View.INVISIBLE
        txt_all.text = Html.fromHtml("<u>全部提现</u>")
        if (intent.extras != null) {
            totalMoney = intent.extras.getDouble(AppConstant.NUM)
        }

        txt_money.text = "当前余额" + totalMoney + "元，"
        // Uses Double's text form, so a balance of 100 becomes "100.0", which still passes the
        // checks in onClick.
        txt_all.setOnClickListener { edit.setText(totalMoney.toString()) }
        card_view.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean(AppConstant.STATUS, true)
            // Request code 555 must match the check in onActivityResult.
            CommonUtil.startActivityForResult(this, card_view, CardActivity::class.java, bundle, 555)
        }

        // txt_add is the only view wired to onClick, so onClick does not look at v.
        txt_add.setOnClickListener(this)
    }

    override fun obtainMvpView(): WithdrawMvpView = this

    override fun obtainPresenter(): WithdrawPresenter {
        mPresenter = WithdrawPresenter()
        return mPresenter as WithdrawPresenter
    }

    override fun onClick(v: View?) {
        if (cardId == 0) {
            showTipMsg("请选择银行卡")
            return
        }
        val s = edit.text.toString()
        // Blank or non-numeric input such as "abc" is rejected here; "0.5" parses but fails the
        // minimum below.
        if (s.trim().toDoubleOrNull() == null) {
            showTipMsg("请输入提现金额")
            return
        }
        val money = edit.text.toString().trim().toDouble()
        if (money < 1) {
            showTipMsg("提现金额需大于等于1元")
            return
        }
        (mPresenter as WithdrawPresenter).withdraw(cardId, account, bankname, name, money, "")
    }

    override fun success() {
        showTipMsg("提现申请提交成功")
        // RESULT_OK tells the launching screen that a withdrawal was submitted.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 555 && resultCode == RESULT_OK) {
            // The chosen card returns as extras: ID, NUM as the account number, TITLE as the bank
            // name, and NAME as the holder.
            cardId = data!!.getIntExtra(AppConstant.ID, 0)
            account = data.getStringExtra(AppConstant.NUM)
            bankname = data.getStringExtra(AppConstant.TITLE)
            name = data.getStringExtra(AppConstant.NAME)
            txt_select_card.visibility = View.INVISIBLE
            txt_name.visibility = View.VISIBLE
            txt_bank.visibility = View.VISIBLE
            txt_num.visibility = View.VISIBLE
            // 姓名首字与卡号中段打码显示
            if (!TextUtils.isEmpty(name)) {
                // Example: the name "ABC" is shown as "*BC".
                txt_name.text = "*" + name.substring(1, name.length)
            } else {
                txt_name.text = ""
            }
            // Example: "6222000011112222" becomes "6222 **** **** 2222"; numbers of eight or fewer
            // digits are shown in full.
            if (account.length > 8) {
                txt_num.text = account.substring(0, 4) + " **** **** " + account.substring(account.length - 4, account.length)
            } else {
                txt_num.text = account
            }

            txt_bank.text = bankname
        }
    }
}
