/*
 * Handles a recharge in two requests. placeOrder creates an order for the amount and the current
 * user, then gives the SimpleOrder to mvpView.pay. pay requests payment data for an order id and
 * pay type, then gives the PayBean to mvpView.payOrder.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.RechargeMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.ui.base.BasePresenter

class RechargePresenter: BasePresenter<RechargeMvpView>(){
 fun placeOrder(money:Double) {
  val subscription = AppService.httpApi.recharge(money,App.sUid)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(Action1<SimpleOrder> { order -> mvpView?.pay(order)}, ThrowableAction(mvpView))
  mCompositeSubscription?.add(subscription)
 }

 /**
  * pay reads no state left by placeOrder, so the caller must supply the order id.
  */
 fun pay(orderId: Int,payType:Int) {
  val subscription = AppService.httpApi.pay(orderId,payType,"")
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(Action1<PayBean> { payBean -> mvpView?.payOrder(payBean) }, ThrowableAction(mvpView))
  mCompositeSubscription?.add(subscription)
 }
}
