/*
 * Loads the user's points summary and a paged history of point changes as two separate requests,
 * each delivering to its own view callback on the main thread. The two calls share nothing beyond
 * App.sUid, so the summary and the history may arrive in either order.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyPointMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyPointPresenter : BasePresenter<MyPointMvpView>() {

    /**
     * 获取积分历史
     */
    fun getIntegralHistory(mPage: Int) {
        val subscription = AppService.httpApi.getIntegralHistory(App.sUid, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ historyList -> mvpView?.initHistory(historyList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 获取我的积分信息
     */
    fun getMyIntegral() {
        val subscription = AppService.httpApi.getMyIntegral(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ integral -> mvpView?.initIntegral(integral) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
