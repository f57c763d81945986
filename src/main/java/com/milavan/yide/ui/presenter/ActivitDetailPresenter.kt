/*
 * Loads one activity's detail and sends a quit request for the current user, passing each result
 * to the view. Errors go to a ThrowableAction, and each subscription is added to
 * mCompositeSubscription.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.ActivitDetailMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class ActivitDetailPresenter : BasePresenter<ActivitDetailMvpView>() {

    /**
     * 获取活动详情
     */
    fun fetchActivitDetail(id: Int) {
        // App.sUid is read when the request is built, not when it completes.
        val subscription = AppService.httpApi.fetchActivitDetail(id, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result is dropped silently if mvpView is null when it is delivered.
                    mvpView?.initActivitDetail(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 取消报名
     */
    fun postUserQuit(id: Int) {
        // subscribeOn placed after observeOn still runs the request on io; in RxJava 1 its
        // position in the chain does not change that.
        val subscription = AppService.httpApi.postUserQuit(id, App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    mvpView?.initUserQuit()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
