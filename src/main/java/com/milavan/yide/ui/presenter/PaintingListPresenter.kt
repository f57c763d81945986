/*
 * Fetches the banner and one page of paintings filtered by style, sort and type, and passes each
 * result to the list view. The two calls are independent. observeOn comes before subscribeOn here,
 * but RxJava still runs the request on io and delivers results on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.PaintingListMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BasePresenter

class PaintingListPresenter : BasePresenter<PaintingListMvpView>() {
    fun getBanner() {
        val subscribe = AppService.httpApi.getBanner(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ mvpView?.initBanner(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscribe)
    }

    fun getPaintings(mPage: Int,style:Int,sort:Int,type:Int) {
        // The offset is mPage * PAGELIMIT, so pages count from 0. With a limit of 10, page 2
        // requests offset 20 and count 10.
        val subscribe = AppService.httpApi.getPaintings(style,sort,type,mPage * AppConstant.PAGELIMIT, AppConstant.PAGELIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ mvpView?.initPaintings(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscribe)
    }

}
