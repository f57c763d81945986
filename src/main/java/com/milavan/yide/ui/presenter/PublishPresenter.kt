/*
 * Backs the publish screen. fetchAliOss gives the view AliOss settings through uploadImg,
 * getPicInfo loads a painting's auth info into initInfo, and publishPic submits the painting's
 * fields and reports success. Each call runs on io, returns on the main thread and is added to
 * mCompositeSubscription. The presenter keeps no state linking these steps, so the view decides
 * their order.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.PublishMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.PaintingAuthInfo
import top.sydedor.core.ui.base.BasePresenter

class PublishPresenter : BasePresenter<PublishMvpView>() {
    fun fetchAliOss() {
        val subscription = AppService.httpApi.getOss()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ aliOss -> mvpView?.uploadImg(aliOss) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun publishPic(id: Int, name: String, cover: String, height: Double, width: Double,
                   style: Int,type:Int,extra:String) {
        // postPic's arguments are positional, and App.sUid sits third, between name and cover. Any
        // change to either parameter list must keep this order. Height and width pass through as
        // Double unchanged.
        val subscription = AppService.httpApi
                .postPic(id, name, App.sUid, cover, height, width,style, type, extra)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ mvpView?.success() }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun getPicInfo(id: Int) {
        val subscription = AppService.httpApi.getPaintingAuth(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ mvpView?.initInfo(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
