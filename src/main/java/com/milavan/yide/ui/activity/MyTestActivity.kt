/*
 * Shows the user's own test result: initViews sets up the toolbar and a button that opens
 * AestheticTestActivity with STATUS set to true, then asks MyTestPresenter for the result. The
 * answer comes back through initResult, which writes two response fields into one text view.
 * resumeViews sends the same request again, so the text can show a result taken later.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.view.View
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyTestMvpView
import com.milavan.yide.ui.presenter.MyTestPresenter
import kotlinx.android.synthetic.main.activity_my_test.*
import top.sydedor.core.model.pojo.AnswersResponse
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

class MyTestActivity : BaseActivity<MyTestMvpView, MyTestPresenter>(), MyTestMvpView {
    override fun initResult(response: AnswersResponse?) {
        // The !! makes a null response throw here instead of leaving the text empty.
        txt.text = "审美品位：${response!!.tasteExtra}\n\n审美能力：${response.abilityExtra}"
    }

    override fun getContentViewId(): Int = R.layout.activity_my_test

    override fun onClick(v: View?) {
    }

    override fun initViews() {
        txt_title.text = "我的评测"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        txt_confirm.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean(AppConstant.STATUS, true)
            CommonUtil.startActivity(this,it,AestheticTestActivity::class.java,bundle)
        }
        (mPresenter as MyTestPresenter).getResult()
    }

    override fun resumeViews() {
       (mPresenter as MyTestPresenter).getResult()
    }

    override fun obtainMvpView(): MyTestMvpView = this

    /**
     * A new presenter is created and stored in mPresenter, which the casts in initViews and
     * resumeViews read.
     */
    override fun obtainPresenter(): MyTestPresenter {
        mPresenter = MyTestPresenter()
        return mPresenter as MyTestPresenter
    }

}
