/*
 * Runs a recharge screen: the user enters an amount, picks a payment method, and taps a button
 * that sends the amount to the presenter as an order. pay and payOrder are the RechargeMvpView
 * callbacks. pay forwards the order id and the current payType to the presenter. payOrder takes
 * the returned PayBean and, for payType 1, runs the Alipay SDK on a worker thread. The SDK's
 * result string comes back through mHandler on the main thread, where its status decides between
 * finishing with RESULT_OK and showing a tip.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.RechargeMvpView
import com.milavan.yide.ui.presenter.RechargePresenter

import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.PayResult
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.ui.base.BaseActivity

class RechargeActivity : BaseActivity<RechargeMvpView, RechargePresenter>(), RechargeMvpView {
    /**
     * Set to 1 or 2 by the row listeners in initViews. It is read again when pay and payOrder run,
     * so changing the selection after placing an order still changes the method used.
     */
    var payType = 1

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. That is the main
     * thread here, so handleMessage may show tips and finish the activity.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                AppConstant.SDK_ALIPAY -> {
                    // msg.obj is the string that the payment thread posted from PayTask.pay.
                    val payResult = PayResult(msg.obj as String)

                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess()
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showTipMsg("支付结果确认中")
                    } else {
                        showTipMsg("支付失败")
                    }
                }
            }
        }
    }

    override fun pay(simpleOrder: SimpleOrder?) {
        showTipMsg("下单成功，正在支付。。。")
        (mPresenter as RechargePresenter).pay(simpleOrder!!.orderId, payType)
    }

    override fun payOrder(payBean: PayBean?) {
        when (payType) {
            1 -> {
                val payRunnable = Runnable {
                    // Inside the Runnable lambda, this still refers to the activity, which PayTask
                    // needs as its context.
                    val alipay = PayTask(this)
                    val result = alipay.pay(payBean?.payToken, true)
                    val msg = Message()
                    msg.what = AppConstant.SDK_ALIPAY
                    msg.obj = result
                    // Hands the result from the worker thread to mHandler on the main thread.
                    mHandler.sendMessage(msg)
                }

                // PayTask.pay blocks, so it runs off the main thread
                val payThread = Thread(payRunnable)
                payThread.start()
            }
        }
    }

    override fun obtainMvpView(): RechargeMvpView {
        return this
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_recharge
    }

    override fun obtainPresenter(): RechargePresenter {
        // Stores the presenter in mPresenter as well as returning it, so the casts in pay and
        // onClick find it set.
        mPresenter = RechargePresenter()
        return mPresenter as RechargePresenter
    }

    /**
     * v is ignored; only txt_add registers this listener.
     */
    override fun onClick(v: View?) {
        val textView = findViewById<EditText>(R.id.edit)
        val price = textView.text.toString().trim()
        val money: Double = price.toDoubleOrNull() ?: return showTipMsg("请输入充值金额")
        if (money > 10000) {
            showTipMsg("每次最高可充值10000元")
        } else {
            (mPresenter as RechargePresenter).placeOrder(money)
        }
    }

    override fun initViews() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.txt_title).text = "充值"
        findViewById<RelativeLayout>(R.id.rl_alipay).setOnClickListener {
            payType = 1
            findViewById<ImageView>(R.id.img_alipay).setImageResource(R.mipmap.ic_select_s)
            findViewById<ImageView>(R.id.img_wechat).setImageResource(R.mipmap.ic_select)
        }

        findViewById<RelativeLayout>(R.id.rl_wechat).setOnClickListener {
            payType = 2
            findViewById<ImageView>(R.id.img_alipay).setImageResource(R.mipmap.ic_select)
            findViewById<ImageView>(R.id.img_wechat).setImageResource(R.mipmap.ic_select_s)
        }

        findViewById<TextView>(R.id.txt_add).setOnClickListener(this)
    }

    private fun paySuccess() {
        showTipMsg("充值成功")
        // The result is set before finish so that the calling screen sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
