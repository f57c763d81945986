/*
 * Requests a verification code for a phone number, and resets the password from the phone, code
 * and new password. Each request runs on an IO thread, reports back on the main thread, and sends
 * errors to ThrowableAction with the current view.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.ForgetPwdMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class ForgetPwdPresenter : BasePresenter<ForgetPwdMvpView>() {
	/**
	 * 获取验证码
	 */
	fun sendCode(phone: String) {
		val subscription = AppService.httpApi.sendCode(phone, 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe({ mvpView?.startTimer() }, ThrowableAction(mvpView))
		mCompositeSubscription?.add(subscription)
	}

	fun findPwd(phone: String, code: String, pwd: String) {
		val subscription = AppService.httpApi.findPwd(phone, code, pwd)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe({ mvpView?.success() }, ThrowableAction(mvpView))
		mCompositeSubscription?.add(subscription)
	}

}
