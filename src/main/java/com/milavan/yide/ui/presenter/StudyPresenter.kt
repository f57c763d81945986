/*
 * Feeds the study screen two independent requests. getBanner loads banners for position 2, and
 * getCourses loads one page of courses for a category. Both deliver their results to the view on
 * the main thread and send errors to ThrowableAction. Neither uses the other's result, so they can
 * be called in any order.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.StudyMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class StudyPresenter : BasePresenter<StudyMvpView>() {

    fun getBanner() {
        val subscription = AppService.httpApi.getBanner(position=2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // The whole banner result goes to initBanner with no filtering.
                    mvpView?.initBanner(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)

    }

    /**
     * category is sent as is. start = mPage * PAGELIMIT, so page 1 with a limit of 10 starts
     * at 10.
     */
    fun getCourses(category: String, mPage: Int) {
        val subscription = AppService.httpApi.getHomeCourses(category = category, limit = AppConstant.PAGELIMIT, offset = mPage * AppConstant.PAGELIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ courses ->
                    mvpView?.initCourses(courses)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
