/*
 * Searches painters by name one page at a time and hands each page's list to the view on the main
 * thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.SearchPainterMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class SearchPainterPresenter : BasePresenter<SearchPainterMvpView>() {

    fun searchPainter(name: String, mPage: Int) {
        // offset = mPage * PAGELIMIT, so mPage is zero-based: with a limit of 10, page 3 starts at
        // 30.
        val subscription = AppService.httpApi.searchPainter(limit = AppConstant.PAGELIMIT, name = name, offset = mPage * AppConstant.PAGELIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ painterList ->
                    mvpView?.initPainter(painterList)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
