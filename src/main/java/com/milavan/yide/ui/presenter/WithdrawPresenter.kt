/*
 * Sends a withdrawal request for the current user (App.sUid) on the IO scheduler and reports to
 * the attached view on the main thread: success() on completion, or the error through
 * ThrowableAction. The subscription goes into the base presenter's composite subscription.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.WithdrawMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class WithdrawPresenter : BasePresenter<WithdrawMvpView>() {
    fun withdraw(accountId: Int, account: String, type: String, name: String,
                 money: Double, payPassword: String) {
        val subscription = AppService.httpApi
                .withdraw(accountId, account, type, name, money, payPassword, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { mvpView?.success() }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }
}
