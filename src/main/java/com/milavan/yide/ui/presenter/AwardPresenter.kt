/*
 * Loads paged paintings, paged painters and a rank list, doing each request on io and routing each
 * result to its own view callback on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.AwardMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class AwardPresenter : BasePresenter<AwardMvpView>() {

    fun getSharePainting(mPage: Int) {
        // mPage is a zero-based page number: the second argument is PAGELIMIT * mPage, so page 0
        // starts at 0 and, if PAGELIMIT were 10, page 2 would start at 20.
        val subscription = AppService.httpApi.getSharePainting(AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initPainting(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun getSharePainter(mPage: Int) {
        // Uses the same page-to-offset arithmetic as getSharePainting.
        val subscription = AppService.httpApi.getSharePainter(AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initPainter(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * Here the caller passes limit and offset directly, with no page-to-offset conversion.
     */
    fun getShareRank(limit: Int, offset: Int) {
        val subscription = AppService.httpApi.getShareRank(limit, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initRankList(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)

    }
}
