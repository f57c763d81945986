/*
 * Loads one painting's detail, report and history for a detail screen, and lets the current user
 * follow or unfollow it. Each method starts its own request on the io scheduler, delivers the
 * result on the Android main thread to the matching mvpView callback, and adds the subscription to
 * mCompositeSubscription. The methods share no state, so they can run in any order and their
 * results arrive independently.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.PaintingDetailMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.ui.base.BasePresenter

class PaintingDetailPresenter : BasePresenter<PaintingDetailMvpView>() {
    fun getPaintingDetail(id: Int) {
        // App.sUid is read when this call is made, so the detail is fetched for whichever user is
        // signed in at that moment. ThrowableAction(mvpView) is built now with the current view.
        // The success lambda reads mvpView only when the result arrives, and it does nothing if
        // the view is null by then.
        val subscription = AppService.httpApi.getPaintingDetail(id, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ paintingDetail -> mvpView?.initDetail(paintingDetail) }, ThrowableAction(mvpView))
        // The subscription is added only when mCompositeSubscription is non-null; the same holds
        // in every method of these presenters.
        mCompositeSubscription?.add(subscription)
    }

    fun getPaintingReport(id: Int) {
        val subscription = AppService.httpApi.getPaintingReport(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ report -> mvpView?.initReport(report) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun getPaintingHistory(id: Int) {
        val subscription = AppService.httpApi.getPaintingHistory(id, Integer.MAX_VALUE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ histories -> mvpView?.initHistory(histories) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun follow(itemId: Int) {
        // postFollow and postUnfollow pass the same WORK_TYPE and the current user's id, so keep
        // the two in step. The success value is ignored and only failures reach the view.
        val subscription = AppService.httpApi.postFollow(AppConstant.WORK_TYPE, itemId, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean -> }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun unfollow(itemId: Int) {
        val subscription = AppService.httpApi.postUnfollow(AppConstant.WORK_TYPE, itemId, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s -> }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
