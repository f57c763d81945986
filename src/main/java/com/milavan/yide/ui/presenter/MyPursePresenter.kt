/*
 * Loads the user's wallet summary and a paged wallet history as two independent requests, each
 * handed to its own view callback on the main thread; they may finish in either order.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyPurseMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyPursePresenter : BasePresenter<MyPurseMvpView>() {

    /**
     * 获取钱包历史
     */
    fun getPurseHistory(mPage: Int) {
        // Page 0 asks for the first PAGELIMIT history rows, and page 1 starts at row PAGELIMIT.
        val purseHistory = AppService.httpApi.getPurseHistory(App.sUid, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ histories -> mvpView?.initDatas(histories) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(purseHistory)
    }

    /**
     * 获取钱包信息
     */
    fun getMyPurse() {
        val purse = AppService.httpApi.getMyPurse(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ purse -> mvpView?.initPurse(purse) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(purse)
    }

}
