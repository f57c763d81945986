/*
 * Fetches the user's distribution data for a window the caller chooses and hands the result to
 * initDistribution on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.MyDistributionMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyDistributionPresenter : BasePresenter<MyDistributionMvpView>() {
    /**
     * 获取分销信息
     */
    fun fetchDistribution(offset: Int, limit: Int) {
        // Unlike the page-based presenters, offset and limit come straight from the caller with no
        // PAGELIMIT scaling, so the caller must work out the window itself.
        val subscription = AppService.httpApi.fetchDistribution(App.sUid, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mvpView?.initDistribution(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
