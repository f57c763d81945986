/*
 * Shows a painting order before purchase and pays for it with Alipay. initViews reads id and
 * status from the intent, picks the share-based layout with a quantity picker for status 1 or the
 * other layout otherwise, and requests details that arrive in initDetail. Tapping txt_add places
 * an order, and the presenter answers in pay, which records orderId and asks for a pay token.
 * payOrder then runs the Alipay SDK on a worker thread. The result comes back to mHandler on the
 * main thread, which either ends the flow through paySuccess or cancels the order by orderId.
 */
package com.milavan.yide.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.CloseEvent
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.OrderDetailMvpView
import com.milavan.yide.ui.presenter.OrderDetailPresenter
import kotlinx.android.synthetic.main.activity_order_detail.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.PaintingPreOrder
import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.PayResult
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import java.math.BigDecimal

class OrderDetailActivity : BaseActivity<OrderDetailMvpView, OrderDetailPresenter>(), OrderDetailMvpView {
    /**
     * id and status come from the intent extras. orderId stays 0 until pay receives an order, and
     * cancelOrder uses that to skip cancelling when there is no order.
     */
    var id = 0
    var orderId = 0
    var unitPrice = 0.0
    var status = 1 //1 for crowdfunding, 2 for buyout

    /**
     * Upper bound for the share count. It is computed in initDetail, enforced by the watcher and
     * the plus button, and never below 1.
     */
    var maxLimit = 1
    var payType = 1//1 for Alipay, 2 for wechat
    /**
     * Receives the pay token. A payment starts only for payType 1, the choice set by rl_alipay.
     */
    override fun payOrder(payBean: PayBean?) {
        when (payType) {
            1 -> {
                // PayTask.pay blocks until the SDK returns, so it runs off the main thread and
                // hands its result string to mHandler as an SDK_ALIPAY message.
                val payRunnable = Runnable {
                    val alipay = PayTask(this@OrderDetailActivity)
                    val result = alipay.pay(payBean?.payToken, true)

                    val msg = Message()
                    msg.what = AppConstant.SDK_ALIPAY
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }

                // 必须异步调用
                val payThread = Thread(payRunnable)
                payThread.start()
            }
        }
    }

    override fun pay(simpleOrder: SimpleOrder?) {
        showTipMsg("下单成功，正在支付。。。")
        (mPresenter as OrderDetailPresenter).pay(simpleOrder!!.orderId, payType)
        // orderId is kept so that the handler can cancel the order when payment fails or is
        // pending.
        orderId = simpleOrder.orderId
    }

    override fun initDetail(preOrder: PaintingPreOrder?) {
        Glide.with(this).load(preOrder?.cover).into(img)
        txt_name.text = preOrder?.title
        txt_author.text = preOrder?.author
        txt_price.text = Html.fromHtml("¥ <big>${preOrder?.buyout}</big>")


        // For status 2 the deposit is both the shown deposit and the total. Otherwise the share
        // price becomes unitPrice for the watcher's total.
        if (status == 2) {
            txt_phone.text = ModelHelper.fetchUser().phone
            txt_deposit.text = "¥ ${preOrder?.sellBuyout?.deposit}"
            txt_total_money.text = "¥ ${preOrder?.sellBuyout?.deposit}"
            txt_percent_money.text = "¥ ${preOrder?.buyout}"
        } else {
            txt_percent_money.text = "¥ ${preOrder?.sellCrowdfunding?.price}"
            // This setText fires the watcher before unitPrice and maxLimit below are updated, so
            // the next line writes the total directly instead of relying on the watcher.
            edit.setText("1")
            txt_total_money.text = "¥ ${preOrder?.sellCrowdfunding?.price}"
            //计算份额上限

            unitPrice = preOrder?.sellCrowdfunding?.price!!

            // Remaining shares: totalNum 10 and num 7 give 3. A sold-out 5 of 5 gives 0, which is
            // raised to 1 so the field's value of 1 stays within range.
            maxLimit = preOrder?.totalNum!! - preOrder?.num!!
            if (maxLimit < 1) {
                maxLimit = 1
            }
            val currentNum = edit.text.toString().trim().toInt()
            img_plus.isEnabled = currentNum < maxLimit
        }


    }

    override fun initViews() {

        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        txt_title.text = "订单详情"

        // getInt returns 0 for a missing key, and in that case no details are requested below.
        if (intent.extras != null) {
            id = intent.extras.getInt(AppConstant.ID)
            status = intent.extras.getInt(AppConstant.STATUS)
        }

        if (status == 1) {
            txt_support_type.text = "份额化赞助"
            txt_percent.text = "单份金额"
            rl_deposit.visibility = View.GONE
            rl_select_num.visibility = View.VISIBLE
            rl_phone.visibility = View.GONE
        } else {
            txt_support_type.text = "收藏级赞助"
            txt_percent.text = "收藏金额"
            rl_deposit.visibility = View.VISIBLE
            rl_select_num.visibility = View.GONE
            rl_phone.visibility = View.VISIBLE
        }

        if (id > 0 && status > 0) {
            (mPresenter as OrderDetailPresenter).getPredetail(id, status)
        }

        // Keeps the typed count within 1..maxLimit, enables or disables plus and minus, and
        // recomputes the total.
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // an empty or non-numeric field is left alone while the user is typing
                val currentNum = editable.toString().trim().toIntOrNull() ?: return
                if (currentNum > maxLimit) {
                    // setText re-enters this watcher with the clamped value, and that inner call
                    // updates the total. Typing 9 with maxLimit 3 rewrites "3" and shows the price
                    // for 3; the outer call then skips the total because 9 is out of range.
                    edit.setText("" + maxLimit)
                }
                if (currentNum < 1) {
                    edit.setText("1")
                }
                img_plus.isEnabled = currentNum < maxLimit
                img_minus.isEnabled = currentNum > 1
                if (currentNum > maxLimit || currentNum < 1) {

                } else {
                    // Multiplied as a decimal, e.g. unitPrice 50.0 and 3 shares show "¥ 150.0",
                    // 19.9 and 3 show "¥ 59.7".
                    txt_total_money.text = "¥ " + BigDecimal.valueOf(unitPrice).multiply(BigDecimal(currentNum))
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // Plus and minus step only within 1..maxLimit. Their setText goes through the watcher,
        // which refreshes the total, and the try catches a field that is empty or not numeric.
        img_plus.setOnClickListener {
            try {
                val currentNum = edit.text.toString().trim().toInt()
                if (currentNum < maxLimit) {
                    edit.setText("" + (currentNum + 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        img_minus.setOnClickListener {
            try {
                val currentNum = edit.text.toString().trim().toInt()
                if (currentNum > 1) {
                    edit.setText("" + (currentNum - 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // payType decides which payment runs and which order is cancelled. The two icons swap to
        // mark the current choice.
        rl_alipay.setOnClickListener {
            payType = 1
            img_alipay.setImageResource(R.mipmap.ic_select_s)
            img_wechat.setImageResource(R.mipmap.ic_select)
        }

        rl_wechat.setOnClickListener {
            payType = 2
            img_alipay.setImageResource(R.mipmap.ic_select)
            img_wechat.setImageResource(R.mipmap.ic_select_s)
        }

        txt_add.setOnClickListener(this)
    }

    /**
     * Status 1 orders the typed count, and every other status orders a single unit.
     */
    override fun onClick(p0: View?) {
        val currentNum = if (status == 1) {
            // the watcher lets the field be emptied while typing
            edit.text.toString().trim().toIntOrNull() ?: return showTipMsg("请输入赞助份数")
        } else {
            1
        }
        (mPresenter as OrderDetailPresenter).placeOrder(id, status, currentNum)
    }

    override fun getContentViewId(): Int = R.layout.activity_order_detail

    override fun obtainMvpView(): OrderDetailMvpView = this

    override fun obtainPresenter(): OrderDetailPresenter {
        mPresenter = OrderDetailPresenter()
        return mPresenter as OrderDetailPresenter
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val payResult: PayResult
            val resultInfo: String
            val resultStatus: String
            if (msg.what == AppConstant.SDK_ALIPAY) {
                payResult = PayResult(msg.obj as String)
                resultInfo = payResult.result
                resultStatus = payResult.resultStatus
                // Only "9000" leads to paySuccess. "8000" shows a pending message and, like every
                // other status, goes on to cancelOrder.
                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    paySuccess()
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showTipMsg("支付结果确认中")
                    } else {
                        //支付失败
                        showTipMsg("支付失败")
                    }
                    cancelOrder()
                }
            }
        }
    }

    private fun cancelOrder() {
        if (orderId > 0) {
            (mPresenter as OrderDetailPresenter).cancelOrder(orderId, payType)
        }
    }

    /**
     * Posts CloseEvent on the app bus, opens MySponsorActivity with txt_add as the source view,
     * and finishes this screen.
     */
    private fun paySuccess() {
        showTipMsg("支付成功")
        AppService.bus.post(CloseEvent())
        CommonUtil.startActivity(this@OrderDetailActivity, txt_add, MySponsorActivity::class.java)
        finish()
    }
}
