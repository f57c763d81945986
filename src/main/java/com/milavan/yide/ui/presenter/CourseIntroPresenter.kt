/*
 * Loads a course introduction for the current user off the main thread and passes it to the view
 * on the main thread; failures go to ThrowableAction.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.CourseIntroMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class CourseIntroPresenter : BasePresenter<CourseIntroMvpView>() {

    fun fetchVideoIntro(id: Int) {
        val subscription = AppService.httpApi.fetchVideoIntro(id, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // mvpView is nullable, so a result that arrives after the view is gone is
                    // dropped.
                    mvpView?.initCourseIntro(it)
                }, ThrowableAction(mvpView)
                )
        mCompositeSubscription?.add(subscription)

    }
}
