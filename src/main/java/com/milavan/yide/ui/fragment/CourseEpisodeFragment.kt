/*
 * Shows a course's detail HTML in a WebView. initViews registers the fragment with the app event
 * bus, reads the course id from the STATUS argument and asks EpisodePresenter for the intro, which
 * comes back through initCourseIntro. Any String posted on the bus later replaces the page through
 * onGetDetailEvent. onDestroy unregisters from the bus and tears the WebView down.
 */
package com.milavan.yide.ui.fragment

import android.os.Build
import android.text.Html
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.EpisodeMvpView
import com.milavan.yide.ui.presenter.EpisodePresenter

import kotlinx.android.synthetic.main.frag_course_episode.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.ui.base.BaseFragment

class CourseEpisodeFragment : BaseFragment<EpisodeMvpView, EpisodePresenter>(), EpisodeMvpView,
    View.OnClickListener {

    /**
     * Holds -100 until initViews reads the STATUS argument.
     */
    var mId: Int = -100

    override fun initCourseIntro(courseIntroBean: CourseIntroBean?) {
        val data = courseIntroBean?.detail
        // A null bean or a null detail loads an empty page instead of failing.
        web.loadDataWithBaseURL(null, data ?: "", "text/html", "utf-8", null)
    }

    override fun getContentViewId(): Int {
        return R.layout.frag_course_episode
    }

    override fun initViews() {
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the fragment after it is gone.
        AppService.bus.register(this)
        // Throws if the fragment was created without an arguments bundle; a missing STATUS key
        // gives 0.
        mId = arguments!!.getInt(AppConstant.STATUS)
        (mPresenter as EpisodePresenter).fetchVideoIntro(mId)
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        AppService.bus.unregister(this)
        // Clears the WebView's children, cache and history before destroying it, and calls super
        // only afterwards so the view is still reachable here.
        if (web != null) {
            web.removeAllViews()
            web.clearCache(true)
            web.clearHistory()
            web.destroy()
        }
        super.onDestroy()
    }

    /**
     * Receives every String event posted to the bus while the fragment is registered, not only
     * detail text.
     */
    @Subscribe
    fun onGetDetailEvent(detail: String) {
        web.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null)
    }

    private fun getRichText(content: String?): CharSequence {
        val sequence: CharSequence
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            sequence = Html.fromHtml(content)
        }
        return sequence
    }

    override fun obtainMvpView(): EpisodeMvpView {
        return this
    }

    override fun obtainPresenter(): EpisodePresenter {
        mPresenter = EpisodePresenter()
        return mPresenter as EpisodePresenter
    }
}
