/*
 * Screen where the user enters a name and a phone number to join the activity whose id arrives in
 * the launching intent's extras. initViews reads that id and, only when it differs from
 * AppConstant.INIT_CODE, wires the bottom button and two text watchers. The watchers share the
 * hasPhone and hasName flags and keep the button enabled only while both fields hold non-blank
 * text. onClick checks the phone and the name, then passes id, name and phone to the presenter's
 * postUserJoin. The initUserJoin callback sends RESULT_OK back to the caller and closes the
 * screen.
 */
package com.milavan.yide.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.JoinActivityMvpView
import com.milavan.yide.ui.presenter.JoinActivityPresenter

import kotlinx.android.synthetic.main.activity_join_activity.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class JoinActivityActivity : BaseActivity<JoinActivityMvpView, JoinActivityPresenter>(), JoinActivityMvpView, View.OnClickListener {

    /**
     * Holds the activity id; while it equals INIT_CODE no click or text listeners are attached, so
     * the bottom button does nothing.
     */
    private var mId = AppConstant.INIT_CODE

    /**
     * Runs after the join is posted; the ID extra is set to true rather than to the id.
     */
    override fun initUserJoin() {
        val intent = Intent()
        intent.putExtra(AppConstant.ID, true)
        // setResult has to run before finish so that the caller receives RESULT_OK together with
        // the flag extra.
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_join_activity
    }

    override fun initViews() {
        // Screen title meaning "join activity".
        txt_title.text = "参加活动"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val bundle = intent.extras
        // Bundle.getInt returns 0 when the key is absent.
        mId = bundle.getInt(AppConstant.ID)

        if (mId != AppConstant.INIT_CODE) {
            btn_bottom.setOnClickListener(this)

            // Both flags still hold their false initializers here, so this starts the button
            // disabled until both fields get text.
            if (!hasName && !hasPhone) {
                enableBtn(false, btn_bottom)
            }

            edit_phone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit, so the button state follows each keystroke, paste or
                // deletion.
                override fun afterTextChanged(s: Editable) {
                    var phone = s.toString()
                    var len = phone.length

                    // strip leading and trailing whitespace / control characters
                    var st = 0
                    // For empty text en is -1, so the loop is skipped and subSequence(0, 0) gives
                    // an empty string.
                    var en = len - 1
                    var mark = false
                    // The loop first moves st past leading blanks, then moves en back over
                    // trailing blanks. Example: for "  ab " st stops at 2 on 'a', en drops from 4
                    // to 3, and the result is "ab". For "   " st passes en and the result is
                    // empty.
                    while (st <= en) {
                        val index = if (!mark) st else en
                        val isBlank = phone[index] <= ' '
                        if (!mark) {
                            if (!isBlank) {
                                mark = true
                            } else {
                                st += 1
                            }
                        } else {
                            if (!isBlank) {
                                break
                            } else {
                                en -= 1
                            }
                        }
                    }
                    phone = phone.subSequence(st, en + 1).toString()
                    hasPhone = !TextUtils.isEmpty(phone)
                    // Boolean `and` is a plain logical AND that evaluates both sides, so the
                    // button is enabled only when both flags are true.
                    val enable = hasPhone and hasName
                    enableBtn(enable, btn_bottom)
                }
            })

            edit_name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Mirrors the phone watcher but updates hasName. Both watchers end with the same
                // enable check.
                override fun afterTextChanged(s: Editable) {
                    var name = s.toString()
                    var len = name.length

                    // strip leading and trailing whitespace / control characters
                    var st = 0
                    var en = len - 1
                    var mark = false
                    while (st <= en) {
                        val index = if (!mark) st else en
                        val isBlank = name[index] <= ' '
                        if (!mark) {
                            if (!isBlank) {
                                mark = true
                            } else {
                                st += 1
                            }
                        } else {
                            if (!isBlank) {
                                break
                            } else {
                                en -= 1
                            }
                        }
                    }
                    name = name.subSequence(st, en + 1).toString()
                    hasName = !TextUtils.isEmpty(name)
                    val enable = hasPhone and hasName
                    enableBtn(enable, btn_bottom)
                }
            })
        }
    }

    /**
     * Shared by both watchers. The initializers run during construction, so both flags are false
     * before any watcher fires.
     */
    private var hasPhone = false
    private var hasName = false
    /**
     * A disabled button is also dimmed to 40% opacity, and an enabled one is restored to full
     * opacity.
     */
    private fun enableBtn(b: Boolean, btn: Button) {
        when (b) {
            true -> {
                btn.isEnabled = true
                btn.alpha = 1f
            }
            false -> {
                btn.isEnabled = false
                btn.alpha = 0.4f
            }
        }
    }

    override fun obtainMvpView(): JoinActivityMvpView {
        return this
    }

    override fun obtainPresenter(): JoinActivityPresenter {
        // The presenter is stored in mPresenter, which onClick later casts back to
        // JoinActivityPresenter.
        mPresenter = JoinActivityPresenter()
        return mPresenter as JoinActivityPresenter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_bottom -> {
                // Kotlin's trim() strips Char.isWhitespace characters. The watchers above use the
                // <= ' ' rule instead.
                val name = edit_name.text.toString().trim()
                val phone = edit_phone.text.toString().trim()
                // The phone is checked first and returns early, so at most one toast appears per
                // click. The toast means "please enter a correct phone number".
                if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return
                }
                if (name.isNotEmpty()) {
                    (mPresenter as JoinActivityPresenter).postUserJoin(mId, name, phone)
                } else {
                    // Toast meaning "please enter a name"; nothing is posted.
                    ToastUtil.showShort("请输入名字")
                }
            }
        }
    }
}
