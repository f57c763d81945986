/*
 * Handles setting a payment password. sendCode requests a verification code for the phone and
 * starts the view's countdown on success. setPwd then submits that code with the new password for
 * the current user.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.PayPwdMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class PayPwdPresenter : BasePresenter<PayPwdMvpView>() {
 fun sendCode(phone:String){
  val subscribe = AppService.httpApi.sendCode(phone,2)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe({
              mvpView?.startTimer()
          },ThrowableAction(mvpView))
  mCompositeSubscription?.add(subscribe)
 }

 fun setPwd(code:String,payPwd:String){
  // setPayPwd takes uid, password and code in that order, which differs from this method's code,
  // payPwd parameter order.
  val subscribe = AppService.httpApi.setPayPwd(App.sUid, payPwd, code)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe({mvpView?.success()}, ThrowableAction(mvpView))
  mCompositeSubscription?.add(subscribe)
 }
}
