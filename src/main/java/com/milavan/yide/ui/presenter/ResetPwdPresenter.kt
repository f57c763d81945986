/*
 * Sends the old and new password for App.sUid. On success it calls the view's success on the main
 * thread, and any failure goes to ThrowableAction instead.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.ResetPwdMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class ResetPwdPresenter : BasePresenter<ResetPwdMvpView>() {

    fun resetPwd(oldPwd: String, newPwd: String) {

        val subscription = AppService.httpApi.resetPwd(App.sUid, oldPwd, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.success()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
