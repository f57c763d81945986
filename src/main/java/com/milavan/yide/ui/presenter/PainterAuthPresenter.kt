/*
 * Handles painter authentication for the current user App.sUid: submitting the form, loading an
 * earlier submission and refreshing the cached user. Results reach the view on the main thread.
 * getAuthInfo turns one server error code into an empty PainterAuthInfo and sends other errors
 * through ThrowableAction. getUserInfo never calls the view on success and only stores the User
 * through ModelHelper. All subscriptions are kept in mCompositeSubscription.
 */
package com.milavan.yide.ui.presenter

import android.util.Log
import com.milavan.yide.core.App
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.PainterAuthMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.HttpErrorHelper
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.PainterAuthInfo
import top.sydedor.core.model.pojo.User
import top.sydedor.core.ui.base.BasePresenter

class PainterAuthPresenter : BasePresenter<PainterAuthMvpView>() {

    fun auth(id: Int, name: String, birth: String, gender: Int, school: String, profile: String, study: String, word: String) {
        // observeOn comes before subscribeOn in these chains. In RxJava 1, subscribeOn still moves
        // the request to io wherever it sits, and the callbacks still run on the main thread.
        val subscription = AppService.httpApi.painterAuth(id, name, birth, gender, school, profile, study, word, App
                .sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<Void> {
                    // The response has no body, so t may be null and is ignored; the view only
                    // learns that the call succeeded.
                    override fun call(t: Void?) {
                        mvpView?.success()
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun getAuthInfo() {
        val subscription = AppService.httpApi.getPainterAuth(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<PainterAuthInfo> {
                    override fun call(t: PainterAuthInfo) {
                        mvpView?.initAuthInfo(t)
                    }
                }, object : Action1<Throwable> {
                    // Errors bypass ThrowableAction here (the error body is read once), so any other
                    // failure is told to the view below as ThrowableAction tells it.
                    override fun call(t: Throwable) {
                        Log.d("#####", t.toString())
                        try {
                            // If parseMessage returns null, the comparison with 100023 below is
                            // false and null is passed to tell. If either call throws, the stack
                            // trace is printed and the view hears nothing.
                            val errorBean = HttpErrorHelper.parseMessage(t)
                            // For error code 100023 the view gets an empty auth info
                            if (errorBean?.code == 100023) {
                                val e = PainterAuthInfo()
                                mvpView?.initAuthInfo(e)
                            } else {
                                ThrowableAction(mvpView).tell(errorBean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

        mCompositeSubscription?.add(subscription)
    }

    fun getUserInfo() {
        val subscription = AppService.httpApi.getUserInfo(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<User> {
                    override fun call(t: User) {
                        // The view is not called on success; only the cached user changes.
                        ModelHelper.cacheUser(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }
}
