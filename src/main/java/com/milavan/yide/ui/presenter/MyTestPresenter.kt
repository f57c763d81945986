/*
 * Fetches the current user's test result in one unpaged request and passes it to initResult on the
 * main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.MyTestMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyTestPresenter : BasePresenter<MyTestMvpView>() {


    fun getResult() {
        val test = AppService.httpApi.getTestResult(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ answersResponse -> mvpView!!.initResult(answersResponse) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(test)
    }
}
