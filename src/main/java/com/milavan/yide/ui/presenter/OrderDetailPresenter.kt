/*
 * Drives an order screen over HTTP. Each method starts one request on the io scheduler, moves the
 * result to the Android main thread and hands it to one view callback, with failures going to
 * ThrowableAction, except in cancelOrder. The presenter keeps no order state; ids come in from the
 * view with each call. Every subscription goes into mCompositeSubscription, and if the view is
 * null when a result arrives, nothing receives it.
 */
package com.milavan.yide.ui.presenter

import android.util.Log
import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.OrderDetailMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.PaintingPreOrder
import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.ui.base.BasePresenter

class OrderDetailPresenter : BasePresenter<OrderDetailMvpView>() {
    fun getPredetail(id: Int, itemType: Int) {
        val subscription = AppService.httpApi.getOrderPreInfo(id, itemType).subscribeOn(Schedulers.io()).observeOn(
        AndroidSchedulers.mainThread()).subscribe(object : Action1<PaintingPreOrder> {
            override fun call(t: PaintingPreOrder) {
                mvpView?.initDetail(t)
            }
        }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun placeOrder(paintingSellId: Int, type: Int, num: Int) {
        // The buyer is App.sUid as read at this moment. The SimpleOrder that comes back goes to
        // the view's pay callback, not to this presenter's pay method.
        val subscription = AppService.httpApi.buyPainting(App.sUid, paintingSellId, type, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<SimpleOrder> {
                    override fun call(t: SimpleOrder) {
                        mvpView?.pay(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun pay(orderId: Int, payType: Int) {
        val subscription = AppService.httpApi.pay(orderId, payType,
                "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<PayBean> {
                    override fun call(t: PayBean) {
                        mvpView?.payOrder(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun cancelOrder(orderId: Int, payType: Int) {
        // Success is ignored and failures are only logged under the tag shown, so the view hears
        // nothing either way.
        val subscription = AppService.httpApi.cancelOrder(orderId, App.sUid, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {}, Action1 {
                    throwable -> Log.d("#####", throwable.toString())
                })

        mCompositeSubscription?.add(subscription)
    }
}
