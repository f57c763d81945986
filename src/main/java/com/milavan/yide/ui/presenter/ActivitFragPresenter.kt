/*
 * Fetches banner data and a paged activity list from httpApi, doing the request on io and
 * delivering each result to its own view callback on the main thread. Failures go to a
 * ThrowableAction.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.ActivitFragMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class ActivitFragPresenter : BasePresenter<ActivitFragMvpView>() {

    /**
     * 获取轮播图
     */
    fun fetchBanner(position: Int) {
        val subscription = AppService.httpApi.getBanner(position)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    mvpView?.initBanner(it)
                }, ThrowableAction(mvpView))
        // If mCompositeSubscription is null, the request keeps running but is not tracked.
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 获取活动信息
     */
    fun fetchActivit(area: String, activityType: Int, offset: Int, limit: Int) {
        // offset and limit pass through unchanged, so the caller owns the paging; area and
        // activityType are sent as given.
        val subscription = AppService.httpApi.fetchActivit(area, activityType, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initActivity(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
