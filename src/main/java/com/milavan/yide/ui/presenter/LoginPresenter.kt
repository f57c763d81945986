/*
 * Logs a user in and, when a push device token is known, registers that token for the returned
 * user. login caches the user before it tells the view, then starts bindPush as a separate
 * request. That request reports nothing back except errors.
 */
package com.milavan.yide.ui.presenter

import android.os.Build
import android.text.TextUtils

import com.milavan.yide.core.App
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.LoginMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

/**
 * 登录presenter
 */
class LoginPresenter : BasePresenter<LoginMvpView>() {
    fun login(phone: String, pwd: String) {
        val subscription = AppService.httpApi.login(phone, pwd, 0, Build.MODEL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Caching comes first, so the user is stored before the view reacts to
                    // success.
                    ModelHelper.cacheUser(it)
                    mvpView?.success()
                    // With no device token there is nothing to bind, so the push step is skipped.
                    if (!TextUtils.isEmpty(App.sDeviceToken)) {
                        bindPush(it.id)
                    }
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 绑定推送用户
     */
    fun bindPush(uid: Int) {
        val subscription = AppService.httpApi.bindPush(uid, App.sDeviceToken, 0, 1, "1.0", Build.MODEL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
