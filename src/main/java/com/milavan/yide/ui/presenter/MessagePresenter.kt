/*
 * Loads the current user's message list page by page, caches the user's profile and marks messages
 * read, each as a separate network request keyed by App.sUid. Each request runs on the io
 * scheduler, delivers on the Android main thread and is added to mCompositeSubscription. The three
 * calls share no state here, so they need no particular order.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.MessageMvpView
import android.util.Log
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MessagePresenter : BasePresenter<MessageMvpView>() {

    /**
     * 获取消息列表
     */
    fun getMsgs(mPage: Int) {
        // mPage is zero-based: offset is PAGELIMIT * mPage, so with PAGELIMIT 15, page 0 starts at
        // row 0 and page 2 at row 30.
        val subscription = AppService.httpApi.getMessages(App.sUid, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ msgs -> mvpView?.initMsg(msgs) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // On success only ModelHelper's user cache changes and the view is not called. subscribeOn
        // still moves the request to io even though it comes after observeOn.
        val subscription = AppService.httpApi.getUserInfo(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ user -> ModelHelper.cacheUser(user) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 将消息标记为已读
     */
    fun readMsg() {
        // Success is ignored and failures only go to the log, so the view never hears of this
        // call.
        val subscription = AppService.httpApi.readMsg(App.sUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { throwable -> Log.d("####", throwable.toString()) })
        mCompositeSubscription?.add(subscription)
    }



}
