/*
 * Login screen for a phone number and a password. Two text watchers share the hasPhone and hasPwd
 * flags and enable the login button only while both fields are non-blank. An eye icon switches the
 * password field between masked and visible. The button checks the phone format and then calls the
 * presenter's login. The success callback opens MainActivity when the fetched user already has an
 * aestheticTaste, otherwise AestheticTestActivity. Separate links open registration and password
 * recovery.
 */
package com.milavan.yide.ui.activity

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.LoginMvpView
import com.milavan.yide.ui.presenter.LoginPresenter

import kotlinx.android.synthetic.main.activity_login.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class LoginActivity : BaseActivity<LoginMvpView, LoginPresenter>(), LoginMvpView {

    override fun success() {
        // A null aestheticTaste sends the user to the test screen instead of the main screen.
        if (ModelHelper.fetchUser().aestheticTaste != null) {
            CommonUtil.startActivity(this, button, MainActivity::class.java)
        } else {
            CommonUtil.startActivity(this, button, AestheticTestActivity::class.java)
        }
    }

    /**
     * Starts false, so the first tap on img_pwd reveals the password.
     */
    var seePwd = false

    override fun getContentViewId(): Int {
        return R.layout.activity_login
    }

    override fun initViews() {
        // The button starts disabled until both watchers report non-blank text.
        enableBtn(false)

        // Both links are handled in onClick by view id.
        txt_register.setOnClickListener(this)
        txt_forget_pwd.setOnClickListener(this)

        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                var phone = s.toString()
                var len = phone.length

                // strip leading and trailing whitespace / control characters
                var st = 0
                // For empty text en is -1, so the loop is skipped and subSequence(0, 0) gives an
                // empty string.
                var en = len - 1
                var mark = false
                // Example: for " 138 " st stops at 1, en drops from 4 to 3, and the result is
                // "138". For all-blank text st passes en and the result is empty.
                while(st <= en){
                    val index = if(!mark) st else en
                    val isBlank = phone[index] <= ' '
                    if(!mark){
                        if(!isBlank){
                            mark = true
                        }else{
                            st += 1
                        }
                    }else{
                        if(!isBlank){
                            break
                        }else{
                            en -= 1
                        }
                    }
                }
                phone = phone.subSequence(st, en + 1).toString()

                hasPhone = !TextUtils.isEmpty(phone)
                // Logical AND of both flags: either field being blank disables the button.
                val enable = hasPhone and hasPwd
                enableBtn(enable)
            }
        })

        edit_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same trimming as the phone watcher. The trimmed value only sets hasPwd and is then
            // discarded.
            override fun afterTextChanged(s: Editable) {
                var pwd = s.toString()
                var len = pwd.length

                // strip leading and trailing whitespace / control characters
                var st = 0
                var en = len - 1
                var mark = false
                while(st <= en){
                    val index = if(!mark) st else en
                    val isBlank = pwd[index] <= ' '
                    if(!mark){
                        if(!isBlank){
                            mark = true
                        }else{
                            st += 1
                        }
                    }else{
                        if(!isBlank){
                            break
                        }else{
                            en -= 1
                        }
                    }
                }
                pwd = pwd.subSequence(st, en + 1).toString()

                hasPwd = !TextUtils.isEmpty(pwd)
                val enable = hasPhone and hasPwd
                enableBtn(enable)
            }
        })

        // Button clicks go to onClick alongside the two links.
        button.setOnClickListener(this)
        img_pwd.setOnClickListener {
            seePwd = !seePwd
            if (seePwd) {
                // The visible-password variation shows the characters while keeping the text
                // class.
                edit_pwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                img_pwd.setImageResource(R.mipmap.ic_pwd_see)
            } else {
                // Both branches keep TYPE_CLASS_TEXT; this one masks the text again.
                edit_pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                img_pwd.setImageResource(R.mipmap.ic_pwd_unsee)
            }

        }
    }

    /**
     * Shared by both watchers and false from construction, which matches the disabled start set in
     * initViews.
     */
    private var hasPhone = false
    private var hasPwd = false

    /**
     * Enables or disables the login button and dims it to 40% opacity when disabled.
     */
    private fun enableBtn(b: Boolean) {
        when (b) {
            true -> {
                button.isEnabled = true
                button.alpha = 1f
            }
            false -> {
                button.isEnabled = false
                button.alpha = 0.4f
            }
        }
    }

    override fun obtainMvpView(): LoginMvpView {
        return this
    }

    override fun obtainPresenter(): LoginPresenter {
        // Stored in mPresenter, which onClick casts back to LoginPresenter.
        mPresenter = LoginPresenter()
        return mPresenter as LoginPresenter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_register -> {
                CommonUtil.startActivity(this, v, RegisterActivity::class.java)
            }
            R.id.txt_forget_pwd -> {
                CommonUtil.startActivity(this, v, ForgetPwdActivity::class.java)
            }
            R.id.button -> {
                // Sets the button enabled at full opacity before validation, and it stays that way
                // whichever branch runs.
                enableBtn(true)
                val phone = edit_phone.text.toString().trim()
                val pwd = edit_pwd.text.toString().trim()

                // An invalid phone shows a toast meaning "please enter a correct phone number" and
                // skips login. The password's only check is the watcher's non-blank gate on the
                // button.
                if(!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showShort("请输入正确的手机号")
                } else {
                    (mPresenter as LoginPresenter).login(phone, pwd)
                }
            }
        }
    }
}
