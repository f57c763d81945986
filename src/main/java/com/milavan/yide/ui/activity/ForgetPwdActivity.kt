/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code and sets a new password, which onClick passes to ForgetPwdPresenter through sendCode and
 * findPwd. Text watchers keep three flags that hold the submit button disabled and dimmed until
 * every field has non-blank text. startTimer and success are this activity's view callbacks:
 * startTimer locks the code button for a 60-second countdown, and success closes the screen.
 * mTimer is assigned in initViews, so startTimer and onDestroy need initViews to have run first.
 */
package com.milavan.yide.ui.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.ui.mvpview.ForgetPwdMvpView
import com.milavan.yide.ui.presenter.ForgetPwdPresenter

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class ForgetPwdActivity : BaseActivity<ForgetPwdMvpView, ForgetPwdPresenter>(), ForgetPwdMvpView {


    /**
     * Relies on mTimer from initViews; if it is called before that, the lateinit property throws.
     */
    override fun startTimer() {
        mTimer.start()
        ToastUtil.showShort("验证码发送成功，请查收")
    }

    override fun success() {
        ToastUtil.showShort("密码重置成功，请登录")
        finish()
    }

    /**
     * Each flag is true while its field holds non-blank text after trimming, and the button is
     * enabled only when all three are true.
     */
    private var hasCode = false
    private var hasPhone = false
    private var hasPwd = false
    /**
     * Flipped by each tap on img_pwd; true selects the visible-password input type and eye icon.
     */
    var seePwd = false

    override fun getContentViewId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initViews() {


        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }


        // Starts disabled because all three flags begin false.
        enableBtn(false)
        edit_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Trimming makes whitespace-only input count as empty, so "   " leaves hasPhone
                // false.
                var s=  s.toString().trim()
                hasPhone=  !TextUtils.isEmpty(s)

                enableBtn(hasPhone&&hasPwd&&hasCode)

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        edit_pwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                var s=  s.toString().trim()
                hasPwd=  !TextUtils.isEmpty(s)
                enableBtn(hasPhone&&hasPwd&&hasCode)

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        edit_code.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                var s=  s.toString().trim()
                hasCode=  !TextUtils.isEmpty(s)
                enableBtn(hasPhone&&hasPwd&&hasCode)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Runs for 60000 ms with 1000 ms ticks, and the label shows whole seconds left, so 59400
        // ms left gives 59400 / 1000 = 59, shown as "59秒".
        mTimer=  object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Keeping the label disabled on every tick blocks a new code request until
                // onFinish re-enables it.
                txt_code.isEnabled=  false
                txt_code.setTextColor(resources.getColor(R.color.text_3))
               txt_code.setBackgroundResource(R.drawable.bg_search)
                txt_code.text=  (millisUntilFinished / 1000).toString() + "秒"
            }

            override fun onFinish() {
                txt_code.isEnabled=  true
                txt_code.setTextColor(resources.getColor(R.color.colorPrimary))
               txt_code.setBackgroundResource(R.drawable.bg_black_btn)
               txt_code.text=  "获取验证码"
            }
        }

        // Both views report to onClick, which tells them apart by view id.
        button.setOnClickListener(this)
        txt_code.setOnClickListener(this)

        img_pwd.setOnClickListener {
            seePwd  =! seePwd
            if (seePwd){
                edit_pwd.inputType=InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                img_pwd.setImageResource(R.mipmap.ic_pwd_see)
            }else{
                edit_pwd.inputType=InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                img_pwd.setImageResource(R.mipmap.ic_pwd_unsee)
            }
        }
    }

    lateinit var mTimer: CountDownTimer

    override fun obtainMvpView(): ForgetPwdMvpView {
        return this
    }

    /**
     * Stores the new presenter in mPresenter, which onClick later casts back to
     * ForgetPwdPresenter.
     */
    override fun obtainPresenter(): ForgetPwdPresenter {
         mPresenter = ForgetPwdPresenter()
        return mPresenter as ForgetPwdPresenter
    }

    /**
     * A disabled button is drawn at 0.4 alpha so that it looks inactive.
     */
    private fun enableBtn(b: Boolean) {
        if (b){
            button.isEnabled=  true
           button.alpha =  1f
        }else{
           button.isEnabled =  false
           button.alpha =  .4f
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating txt_code after the activity is destroyed.
        mTimer.cancel()
    }

    override fun onClick(v: View?) {

        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.txt_code -> {
                val phone = edit_phone.text.toString().trim()

                    // Only the phone number is checked here, and the countdown is not started by
                    // this branch.
                    if (!CommonUtil.isPhoneNumber(phone)) {
                        ToastUtil.showShort("请输入正确的手机号")
                        return
                    }
                (mPresenter as ForgetPwdPresenter).sendCode(phone)
            }
            R.id.button -> {

                val phone = edit_phone.text.toString().trim()
                val code = edit_code.text.toString().trim()
                val pwd = edit_pwd.text.toString().trim()

                if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return
                }
                // Length is counted after trimming, so "12345 " counts as 5 characters and is
                // rejected; the code field is only required to be non-blank, through the button
                // state.
                if (pwd.length <6) {
                    ToastUtil.showShort("密码需大于等于六位")
                    return
                }
                (mPresenter as ForgetPwdPresenter).findPwd(phone,code,pwd)
            }
        }
    }
}
