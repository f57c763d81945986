/*
 * Validates an old password, a new password and its repeat, then asks the presenter to change the
 * password and closes the screen when the view's success callback runs. The checks in onClick run
 * in a fixed order and stop at the first failure, so only one tip shows per tap. Only the trimmed
 * old and new values reach the presenter.
 */
package com.milavan.yide.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.milavan.yide.R
import com.milavan.yide.ui.mvpview.ResetPwdMvpView
import com.milavan.yide.ui.presenter.ResetPwdPresenter
import kotlinx.android.synthetic.main.activity_reset_pwd.*

import top.sydedor.core.ui.base.BaseActivity

class ResetPwdActivity : BaseActivity<ResetPwdMvpView, ResetPwdPresenter>(), ResetPwdMvpView {

    override fun success() {
        showTipMsg("密码修改成功")
        finish()
    }

    override fun obtainMvpView(): ResetPwdMvpView {
        return this
    }

    /**
     * Example: new "abc12" and repeat "abc12" pass the emptiness and equality checks, then fail
     * the length check because 5 is less than 6.
     */
    override fun onClick(v: View?) {
        if (TextUtils.isEmpty(getTrimText(edit_old))) {
            showTipMsg("请输入旧密码")
        } else if (TextUtils.isEmpty(getTrimText(edit_new))) {
            showTipMsg("请输入新密码")
        } else if (TextUtils.isEmpty(getTrimText(edit_re_new))) {
            showTipMsg("请重复新密码")
        } else if (getTrimText(edit_new) != getTrimText(edit_re_new)) {
            showTipMsg("两次输入的新密码不一致")
        } else if (getTrimText(edit_new).length < 6) {
            showTipMsg("新密码需大于或等于6位")
        } else {
            (mPresenter as ResetPwdPresenter).resetPwd(getTrimText(edit_old), getTrimText(edit_new))
        }
    }

    override fun getContentViewId(): Int {
        return  R.layout.activity_reset_pwd
    }

    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        txt_title.text = "修改密码"
        button.setOnClickListener(this)
    }

    /**
     * Trimming means surrounding spaces count neither toward the length rule nor in the sent
     * value, so "  12345 " becomes "12345", five characters.
     */
    private  fun getTrimText(editText: EditText?) :String {
        return  editText?.text.toString().trim()
    }

    /**
     * The new presenter is stored in mPresenter, which onClick later casts back to reach resetPwd.
     */
    override fun obtainPresenter(): ResetPwdPresenter {
        mPresenter = ResetPwdPresenter()
        return mPresenter as ResetPwdPresenter
    }

}
