/*
 * Lets the signed-in user set a payment password. A tap on the code label asks the presenter to
 * send a verification code to the stored phone, and the presenter calls startTimer back, which
 * runs a 60-second countdown on that label. The submit button checks the trimmed code and password
 * here and only then hands them to the presenter, which reports completion through success. The
 * timer is created in initViews, so initViews must run before startTimer or onDestroy touch it.
 */
package com.milavan.yide.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.PayPwdMvpView
import com.milavan.yide.ui.presenter.PayPwdPresenter

import kotlinx.android.synthetic.main.activity_pay_pwd.*

import top.sydedor.core.ui.base.BaseActivity

class PayPwdActivity : BaseActivity<PayPwdMvpView, PayPwdPresenter>(), PayPwdMvpView {
    /**
     * Set from the stored user in initViews and passed unchanged with every code request.
     */
    var phone = ""
    lateinit var mTimer: CountDownTimer

    override fun success() {
        showTipMsg("支付密码设置成功")
        finish()
    }

    /**
     * Called by the presenter; the countdown starts only on this callback, not on the tap itself.
     */
    override fun startTimer() {
        mTimer.start()
        showTipMsg("验证码发送成功，请查收")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick calls from updating views of a destroyed activity.
        mTimer.cancel()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pay_pwd
    }

    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        txt_title.text = "支付密码"
        button.setOnClickListener(this)
        phone = ModelHelper.fetchUser().phone
        // 60000 ms in total with 1000 ms ticks; whole seconds are shown, e.g. 45500 ms left reads
        // as 45.
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                txt_code.isEnabled = false
                txt_code.setTextColor(resources.getColor(R.color.text_3))
                txt_code.text = "${millisUntilFinished / 1000}秒"
            }

            // Re-enables the label so another code can be requested.
            override fun onFinish() {
                txt_code.isEnabled = true
                txt_code.setTextColor(resources.getColor(R.color.colorAccent))
                txt_code.text = "发送验证码"
            }
        }
        txt_code.setOnClickListener(this)
        button.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_code ->
                (mPresenter as PayPwdPresenter).sendCode(phone)

            R.id.button -> {
                // The predicate trims every character at or below a space from both ends, not just
                // blanks.
                val code = edit_code.text.toString().trim { it <= ' ' }
                val pwd = edit_pwd.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(code)) {
                    showTipMsg("请输入验证码")
                    return
                }

                if (TextUtils.isEmpty(pwd)) {
                    showTipMsg("请输入支付密码")
                    return
                }

                // The password must be exactly six characters, e.g. "12345" is refused before any
                // request is made.
                if (pwd.length != 6) {
                    showTipMsg("请输入六位数字支付密码")
                    return
                }

                (mPresenter as PayPwdPresenter).setPwd(code, pwd)
            }
        }
    }

    override fun obtainMvpView(): PayPwdMvpView {
        return this
    }

    override fun obtainPresenter(): PayPwdPresenter {
        mPresenter = PayPwdPresenter()
        return mPresenter as PayPwdPresenter
    }
}
