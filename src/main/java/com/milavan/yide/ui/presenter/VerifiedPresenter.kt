/*
 * Handles identity verification for the signed-in user, App.sUid. fetchAliOss loads upload
 * settings and hands them to the view's uploadImg. userAuth sends the name, the id card number and
 * the two card image strings. getAuthStatus loads the current verification record, and getUserInfo
 * refreshes the cached user. Each call runs on the io scheduler and reports back on the main
 * thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.VerifiedMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.HttpErrorHelper
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.UserAuthInfo
import top.sydedor.core.ui.base.BasePresenter
import com.milavan.yide.model.service.ModelHelper

class VerifiedPresenter : BasePresenter<VerifiedMvpView>(){

    fun fetchAliOss(){
        val subscription = AppService.httpApi.getOss()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    mvpView?.uploadImg(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)


    }

    /**
     * id is sent as given, alongside uid = App.sUid. On success the view only learns that the call
     * worked and never sees the returned value.
     */
    fun userAuth(id:Int,name:String, idCard : String, idCardA :String, idCardB :String) {
        val subscription = AppService.httpApi.userAuth(uid = App.sUid,
                name = name,
                id = id,
                idCard = idCard,
                idCardA = idCardA,
                idCardB = idCardB)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    mvpView?.success()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun getAuthStatus() {
        val subscription = AppService.httpApi.getUserAuthInfo(uid = App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ info ->
                    mvpView?.initAuthInfo(info)
                }, {
                    // Any other failure is told to the view as ThrowableAction tells it (the error
                    // body is read once).
                    try {
                        // parseMessage may return null. Then errorBean?.code is null, the check
                        // fails, and tell receives null. If parsing throws, the catch only prints
                        // the stack trace and the view hears nothing.
                        val errorBean = HttpErrorHelper.parseMessage(it)
                        // error code 100023: show an empty auth info instead
                        if (errorBean?.code == 100023) {
                            // A default UserAuthInfo is built and sent through the same
                            // initAuthInfo path as a real result.
                            val info = UserAuthInfo()
                            mvpView?.initAuthInfo(info)
                        } else {
                            ThrowableAction(mvpView).tell(errorBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        mCompositeSubscription?.add(subscription)
    }

    fun getUserInfo() {
        val subscription = AppService.httpApi.getUserInfo(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only the cache is updated, and the view is not called on success.
                    ModelHelper.cacheUser(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }


}
