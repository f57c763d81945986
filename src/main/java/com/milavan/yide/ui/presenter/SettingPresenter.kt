/*
 * Sends a log-out request for App.sUid and calls the view's success once the request ends, on the
 * main thread. No ThrowableAction is used, so no error is ever passed to the view.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.SettingMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BasePresenter

class SettingPresenter : BasePresenter<SettingMvpView>() {

    fun logOut() {
        val subscription = AppService.httpApi.logOut(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    mvpView?.success()
                }, {
                    // the view is told of success even when the request fails
                    mvpView?.success()
                })
        mCompositeSubscription?.add(subscription)
    }
}
