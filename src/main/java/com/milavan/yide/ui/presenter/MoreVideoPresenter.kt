/*
 * Fetches the video list for one painter id and hands it to the view's initList on the main
 * thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.MoreVideoMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MoreVideoPresenter : BasePresenter<MoreVideoMvpView>() {


    fun getPainterVideo(id: Int) {
        // Limit Integer.MAX_VALUE with offset 0 asks for every video in a single request, so this
        // list has no paging.
        val paintervideo = AppService.httpApi.getPainterVideo(id, Integer.MAX_VALUE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videoList -> mvpView!!.initList(videoList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(paintervideo)
    }
}
