/*
 * Drives sign-up. sendCode asks the server for a code and starts the view's timer when it
 * succeeds. register creates the account, caches the returned user and reports success. After
 * that, bindPush links the new user's id to the device token. Each request subscribes on the io
 * scheduler and delivers on the Android main thread.
 */
package com.milavan.yide.ui.presenter

import android.os.Build
import android.text.TextUtils
import com.milavan.yide.core.App
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.RegisterMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class RegisterPresenter : BasePresenter<RegisterMvpView>() {

    fun sendCode(phone: String) {
        val subscription = AppService.httpApi.sendCode(phone, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // This runs only on success, so a failed request never starts the timer and
                    // the error goes to ThrowableAction instead.
                    mvpView?.startTimer()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun register(phone: String, pwd: String, code: String, invite: String) {
        val subscription = AppService.httpApi.register(
                phone = phone,
                code = code,
                password = pwd,
                device = Build.MODEL,
                platform = 0,
                inviteCode = invite
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    ModelHelper.cacheUser(it)
                    mvpView?.success()
                    // TextUtils.isEmpty is true for both null and "", so without a stored token
                    // the push binding is skipped.
                    if (!TextUtils.isEmpty(App.sDeviceToken))
                        bindPush(it.id)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun bindPush(uid: Int) {
        // The result is ignored. platform, versionCode and version are fixed literals here and are
        // not read from the installed build.
        val subscription = AppService.httpApi.bindPush(uid = uid,
                token = App.sDeviceToken,
                platform = 0,
                versionCode = 1,
                version = "1.0",
                device = Build.MODEL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({}, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

}
