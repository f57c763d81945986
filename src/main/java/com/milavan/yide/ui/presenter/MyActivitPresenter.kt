/*
 * Loads one page of the user's activities, filtered by the caller's finish value, and passes the
 * list to the view's initList on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyActivitMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyActivitPresenter : BasePresenter<MyActivitMvpView>() {

    fun getMyActivit(finish: Int, mPage: Int) {
        // finish goes through unchanged as the last argument; mPage 1 gives offset PAGELIMIT,
        // which is the second page.
        val subscription = AppService.httpApi.getMyActivity(App.sUid, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage, finish)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ activitiList -> mvpView?.initList(activitiList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

}
