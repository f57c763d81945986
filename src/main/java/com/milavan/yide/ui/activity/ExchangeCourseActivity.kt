/*
 * Lets a user buy a course with points. initViews reads the course id and asks the presenter for
 * an advance order. The presenter answers through initExchangeOrder, which fills the views and
 * computes the remaining points. A confirm click is refused when that balance is negative;
 * otherwise it asks the presenter to post the order. On success an ExchangeEvent is posted on
 * AppService.bus and the screen closes; on either error a tip is shown and the screen also closes.
 */
package com.milavan.yide.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.View

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.ExchangeEvent
import com.milavan.yide.ui.mvpview.ExchangeCourseMvpView
import com.milavan.yide.ui.presenter.ExchangeCoursePresenter

import kotlinx.android.synthetic.main.activity_exchange_course.*

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.AdvanceOrderBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

class ExchangeCourseActivity : BaseActivity<ExchangeCourseMvpView, ExchangeCoursePresenter>(), ExchangeCourseMvpView {

    /**
     * The value stays at -100 only when the intent has no extras. In that case initViews fetches
     * nothing and sets no confirm listener.
     */
    private var mCourseId: Int = -100
    /**
     * This stays 0 until initExchangeOrder runs. Any negative value blocks the order request in
     * onClick.
     */
    private var remain : Int = 0//剩余积分


    //防止重复点击
    private val MIN_CLICK_DELAY_TIME = 1500
    private var lastClickTime: Long = 0

    override fun showCourseOrdError() {
        showTipMsg("生成订单错误")
        finish()
    }

    override fun showExchangedError() {
        showTipMsg("兑换失败")
        finish()
    }

    /**
     * Subscribers receive AppConstant.PAY with 1 before this screen finishes.
     */
    override fun postOrderSuccess() {
        AppService.bus.post(ExchangeEvent(AppConstant.PAY, 1))
        finish()

    }

    @SuppressLint("SetTextI18n")
    override fun initExchangeOrder(orderBean: AdvanceOrderBean) {
        Glide.with(this).load(orderBean.courseVo.courseImg).into(img)

        txt_num.text = "关注度：${orderBean.courseVo.follow}"

        txt_course_title.text = orderBean.courseVo.title

        txt_intro.text = getRichText(orderBean.courseVo.intro)

        txt_author.text = orderBean.courseVo.autorName

        txt_episodes.text = "共${orderBean.courseVo.videoNum}集"

        my_integral.text = "${orderBean.userIntegral}"

        course_integral.text = "${orderBean.courseVo.courseIntegral}"

        // Example: 80 user points minus a 100-point course gives -20. That is shown below, and
        // onClick then refuses with the insufficient-points tip.
        remain = orderBean.userIntegral - orderBean.courseVo.courseIntegral

        remain_integral.text = "${orderBean.userIntegral - orderBean.courseVo.courseIntegral}"
    }

     /**
      * On API 24 and up the call uses the legacy mode flag; older versions use the one-argument
      * overload. Both return the parsed text.
      */
     fun getRichText(content: String?):CharSequence{

        var result:CharSequence?=null

        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                content,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            //兼容7.0以前的版本
            Html.fromHtml(content)
        }

        return result
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.txt_confirm -> {
                // Gating here uses CommonUtil.isFastClick, not the method of the same name in this
                // class. The order check runs only when it returns true.
                if (CommonUtil.isFastClick()) {

                    if (remain < 0){
                        showTipMsg("积分不足，兑换失败")
                    }else {
                        (mPresenter as ExchangeCoursePresenter).postCourseOrder(mCourseId)
                    }
                }
            }
        }

    }


    /**
     * lastClickTime is updated on every call, even refused ones. Example: calls 1000 ms and then
     * 2000 ms after an accepted one are both refused, because each is within 1500 ms of the call
     * before it.
     */
    fun isFastClick(): Boolean {
        var flag = false
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = curClickTime
        return flag
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_exchange_course
    }

    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        txt_title.text = "课程兑换"
        // The id is read first so that both the fetch and the later order use the same course.
        if (intent.extras != null) {
            mCourseId = intent.extras.getInt(AppConstant.ID)

            (mPresenter as ExchangeCoursePresenter).fetchAdvanceOrder(mCourseId)

            txt_confirm.setOnClickListener(this)
        }
    }

    override fun obtainMvpView(): ExchangeCourseMvpView {
        return this
    }

    override fun obtainPresenter(): ExchangeCoursePresenter {
        mPresenter = ExchangeCoursePresenter()
        return mPresenter as ExchangeCoursePresenter
    }
}
