/*
 * Loads one page of the current user's courses on the io scheduler and shows it through
 * initCourses on the main thread; if mvpView is null at delivery, the list is dropped.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyCourseMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyCoursePresenter : BasePresenter<MyCourseMvpView>() {

    fun getCourses(mPage: Int) {
        // Offset is PAGELIMIT * mPage, so page 0 starts at the first row and each later page skips
        // PAGELIMIT more.
        val subscription = AppService.httpApi.getMyCourses(App.sUid, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ courseList -> mvpView?.initCourses(courseList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
