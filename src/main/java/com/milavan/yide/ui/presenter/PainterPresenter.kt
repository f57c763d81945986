/*
 * Feeds a painter list screen. getPainters loads one page of painters for the chosen filters, and
 * fetchBanner loads banners. Each runs on io, delivers its result to the view on the main thread
 * and sends errors to ThrowableAction. Both subscriptions go into mCompositeSubscription.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.PainterMvpView
import java.util.ArrayList
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.ui.base.BasePresenter

class PainterPresenter : BasePresenter<PainterMvpView>() {

    fun getPainters(style: Int, country: Int, sort: Int, category: Int, mPage: Int ) {
        // Style, country and category are sent as strings while sort stays an Int. The last
        // argument is PAGELIMIT times mPage, so mPage 3 with a PAGELIMIT of 20 sends 60.
        // subscribeOn, though placed after observeOn, still runs the request on io.
        val subscription = AppService.httpApi.getPainters(style.toString(),
                country.toString(),
                sort,
                category.toString(),
                AppConstant.PAGELIMIT,
                AppConstant.PAGELIMIT * mPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<ArrayList<Painter>> {
                    override fun call(t: ArrayList<Painter>) {
                        mvpView?.initPainters(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun fetchBanner() {
        val subscription = AppService.httpApi.getBanner(4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<List<Banner>> {
                    override fun call(t: List<Banner>) {
                        mvpView?.initBanner(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }
}
