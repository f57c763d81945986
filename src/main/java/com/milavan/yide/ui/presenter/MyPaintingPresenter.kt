/*
 * Loads one page of the user's paintings, filtered by status, and passes them to initPainting on
 * the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyPaintingMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyPaintingPresenter : BasePresenter<MyPaintingMvpView>() {

    fun getPaintings(status: Int, mPage: Int) {
        // status is forwarded unchanged ahead of the paging arguments. Each new status or page
        // needs a fresh call, and every call adds another subscription to mCompositeSubscription.
        val subscription = AppService.httpApi.getMyPaintings(App.sUid, status, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ paintings -> mvpView?.initPainting(paintings) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
