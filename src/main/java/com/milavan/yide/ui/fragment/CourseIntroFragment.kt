/*
 * Shows a course's intro HTML in a WebView. initViews reads the course id from the STATUS argument
 * and asks CourseIntroPresenter for it, and the result arrives through initCourseIntro. Unlike the
 * episode screen, it uses the intro field and takes no bus events.
 */
package com.milavan.yide.ui.fragment

import android.os.Build
import android.text.Html
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.CourseIntroMvpView
import com.milavan.yide.ui.presenter.CourseIntroPresenter

import kotlinx.android.synthetic.main.frag_course_intro.*

import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.ui.base.BaseFragment

class CourseIntroFragment : BaseFragment<CourseIntroMvpView, CourseIntroPresenter>(), CourseIntroMvpView, View.OnClickListener {
    override fun initCourseIntro(courseIntroBean: CourseIntroBean?) {
        // A null bean or a null intro loads an empty page.
        web.loadDataWithBaseURL(null, courseIntroBean?.intro ?: "", "text/html", "utf-8", null)
    }

    private fun getRichText(content: String?): CharSequence? {
        val sequence: CharSequence
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            sequence = Html.fromHtml(content)
        }
        return sequence

    }

    override fun getContentViewId(): Int {
        return R.layout.frag_course_intro
    }

    /**
     * Stays 0 until initViews reads the STATUS argument.
     */
    var mId: Int = 0

    override fun initViews() {
        // Throws if no arguments bundle was set.
        mId = arguments!!.getInt(AppConstant.STATUS)
        (mPresenter as CourseIntroPresenter).fetchVideoIntro(mId)
    }

    override fun obtainMvpView(): CourseIntroMvpView {
        return this
    }

    /**
     * Stores the new presenter in mPresenter as well as returning it, so initViews can cast and
     * use it.
     */
    override fun obtainPresenter(): CourseIntroPresenter {
        mPresenter = CourseIntroPresenter()
        return mPresenter as CourseIntroPresenter
    }


    override fun onClick(v: View?) {


    }
}
