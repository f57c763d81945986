/*
 * Fetches a course introduction for the current user on the io scheduler and passes it to the
 * view's initCourseIntro on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.EpisodeMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class EpisodePresenter : BasePresenter<EpisodeMvpView>() {

    fun fetchVideoIntro(id: Int) {
        val subscription =
                AppService.httpApi
                        .fetchVideoIntro(id, App.sUid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            mvpView?.initCourseIntro(it)
                        }, ThrowableAction(mvpView))
        // The subscription is recorded only when mCompositeSubscription is not null.
        mCompositeSubscription?.add(subscription)
    }


}
