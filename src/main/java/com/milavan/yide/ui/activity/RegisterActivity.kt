/*
 * Runs the sign-up screen. It collects a phone number, password, SMS code and an invite code, and
 * it keeps the submit button dimmed and disabled until the first three fields hold non-blank text
 * and the agreement toggle is on. Clicks go through onClick, which checks the phone format and
 * password length before passing the data to RegisterPresenter. The presenter reports back through
 * startTimer, after a code is sent, and through success, after registration. initViews must run
 * before either callback, because it creates mTimer.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.RegisterMvpView
import com.milavan.yide.ui.presenter.RegisterPresenter

import kotlinx.android.synthetic.main.activity_register.*

import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class RegisterActivity: BaseActivity<RegisterMvpView, RegisterPresenter>(), RegisterMvpView {

    /**
     * Assigned only in initViews, so startTimer or onDestroy running before initViews would throw
     * on this uninitialized lateinit property.
     */
    lateinit var mTimer: CountDownTimer

    /**
     * Each watcher below recomputes its flag on every edit, and the button is enabled only when
     * all three flags and check are true.
     */
    private var hasPhone = false
    private var hasPwd = false
    private var hasCode = false

    var seePwd = false
    /**
     * Starts true, so the agreement counts as accepted until the checkbox is first clicked; each
     * click then flips it.
     */
    private var check = true

    /**
     * Starting the countdown disables txt_code for 60 seconds, which keeps a second code request
     * from being sent until onFinish runs.
     */
    override fun startTimer() {
        mTimer.start()
        ToastUtil.showShort("验证码发送成功，请查收")
    }

    /**
     * Routes on whether the stored user already has an aestheticTaste. finish() removes this
     * screen, so going back from the next one does not return here.
     */
    override fun success() {
        if (ModelHelper.fetchUser().aestheticTaste != null){
            CommonUtil.startActivity(this, button, MainActivity::class.java)
        }else{
            CommonUtil.startActivity(this, button, AestheticTestActivity::class.java)
        }
        finish()
    }

    override fun getContentViewId() = R.layout.activity_register

    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // All fields start empty, so the button begins disabled whatever check is.
        enableBtn(false)
        button.setOnClickListener(this)
        // Runs for 60000 ms and ticks every 1000 ms. Integer division shows whole seconds, so
        // 59500 ms left is displayed as 59.
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                txt_code.isEnabled = false
                txt_code.setTextColor(resources.getColor(R.color.text_3))
                txt_code.setBackgroundResource(R.drawable.bg_search)
                txt_code.setText((millisUntilFinished / 1000).toString() + "秒")
            }

            override fun onFinish() {
                txt_code.isEnabled = true
                txt_code.setTextColor(resources.getColor(R.color.colorPrimary))
                txt_code.setBackgroundResource(R.drawable.bg_black_btn)
                txt_code.setText("发送验证码")
            }
        }
        edit_phone.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Trimming every char up to ' ' drops spaces and control characters, so a field
                // holding only whitespace still counts as empty.
                val inputPhone = s.toString().trim { it <= ' ' }
                hasPhone = !TextUtils.isEmpty(inputPhone)
                enableBtn(hasPhone && hasPwd && hasCode && check)
            }
        })
        edit_pwd.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val input = s.toString().trim { it <= ' ' }
                hasPwd = !TextUtils.isEmpty(input)
                enableBtn(hasPhone && hasPwd && hasCode && check)
            }
        })
        edit_code.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val input = s.toString().trim { it <= ' ' }
                hasCode = !TextUtils.isEmpty(input)
                enableBtn(hasPhone && hasPwd && hasCode && check)
            }
        })
        txt_code.setOnClickListener(this)
        button.setOnClickListener(this)
        // The two inputType values switch the field between visible and masked text. seePwd
        // records which one is set.
        img_pwd.setOnClickListener {
            seePwd = !seePwd
            if (seePwd){
                edit_pwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                img_pwd.setImageResource(R.mipmap.ic_pwd_see)
            }else{
                edit_pwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                img_pwd.setImageResource(R.mipmap.ic_pwd_unsee)
            }
        }
        checkbox.setOnClickListener {
            check = !check
            if (check){
                img_check.visibility = View.VISIBLE
            }else{
                img_check.visibility = View.INVISIBLE
            }
            enableBtn(hasPhone && hasPwd && hasCode && check)
        }
        txt_agreement.setOnClickListener(this)
    }

    /**
     * The alpha change is the only visual sign of the state: 1.0 when enabled and 0.4 when
     * disabled.
     */
    private fun enableBtn(b: Boolean){
        if (b){
            button.isEnabled = true
            button.alpha = 1.0f
        }else{
            button.isEnabled = false
            button.alpha = 0.4f
        }
    }

    /**
     * Cancelling stops pending ticks, which would otherwise update txt_code after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTimer != null){
            mTimer.cancel()
        }
    }

    override fun obtainMvpView() = this

    /**
     * The instance is kept in mPresenter, and onClick casts it back to RegisterPresenter before
     * calling register or sendCode.
     */
    override fun obtainPresenter(): RegisterPresenter {
        mPresenter = RegisterPresenter()
        return mPresenter as RegisterPresenter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button -> {
                val phone = edit_phone.text.toString().trim { it <= ' ' }
                val code = edit_code.text.toString().trim { it <= ' ' }
                val pwd = edit_pwd.text.toString().trim { it <= ' ' }
                val invite = edit_invite.text.toString().trim { it <= ' ' }
                // The button being enabled already guarantees a non-blank code. Here only the
                // phone format and password length are checked, and the invite code may be empty.
                if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return
                }
                // The length is measured after trimming, so "  12345  " counts as 5 characters and
                // is rejected.
                if (pwd.length < 6) {
                    ToastUtil.showShort("密码需大于等于六位")
                    return
                }
                (mPresenter as RegisterPresenter).register(phone, pwd, code, invite)
            }
            // Requires a valid phone number before asking the presenter to send a code. The
            // countdown starts only when the presenter calls startTimer.
            R.id.txt_code -> {
                val phone = edit_phone.text.toString().trim { it <= ' ' }

                if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return
                }
                (mPresenter as RegisterPresenter).sendCode(phone)
            }

            R.id.txt_agreement -> {
                val bundle = Bundle()
                bundle.putString(AppConstant.TITLE, "用户注册指南")
                // The agreement page's address is not fixed in code: it is read from stored
                // preferences under the USERRULE key and passed to WebActivity with a title.
                bundle.putString(AppConstant.URL, AppService.preferencesHelper.getStringConfig(AppConstant.USERRULE))
                CommonUtil.startActivity(this, v, WebActivity::class.java, bundle)
            }
        }
    }
}
