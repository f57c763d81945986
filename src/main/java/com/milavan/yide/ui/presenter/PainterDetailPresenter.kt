/*
 * Loads what a painter's page shows: the profile, paged paintings and activities, news and story
 * HTML. It also sends follow and unfollow requests. Each method is a separate request that runs on
 * io, comes back on the main thread and lands in one view callback, with failures going to
 * ThrowableAction. Nothing is cached or combined here. The view decides which loads to start and
 * when, and passes the page number for the two paged lists. The profile, follow and unfollow calls
 * send App.sUid as read at call time, while the other loads send only the painter id.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.PainterDetailMvpView
import java.util.ArrayList
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.model.pojo.WebPage
import top.sydedor.core.ui.base.BasePresenter

class PainterDetailPresenter : BasePresenter<PainterDetailMvpView>() {

    fun getPainterDetail(id: Int) {
        val subscription = AppService.httpApi.getPainterDetail(id, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<PainterDetail> {
                    override fun call(t: PainterDetail) {
                        mvpView?.initDetail(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun getPainterPainting(id: Int, mPage: Int) {
        // The second argument is PAGELIMIT and the third is PAGELIMIT times mPage, so mPage counts
        // from zero. With a PAGELIMIT of 10, mPage 0 sends 0 and mPage 2 sends 20.
        val subscription = AppService.httpApi.getPainterPainting(id,
                AppConstant.PAGELIMIT,
                AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<ArrayList<Painting>> {
                    override fun call(t: ArrayList<Painting>) {
                        mvpView?.initPainting(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun getPainterActivit(id: Int, mPage: Int) {
        // Pages the same way as getPainterPainting, and the list goes to initActivit as received.
        val subscription = AppService.httpApi.getPainterActivit(id, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<ArrayList<Activities>> {
                    override fun call(t: ArrayList<Activities>) {
                        mvpView?.initActivit(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    /**
     * The success callback is empty, so the view is never told that a follow or unfollow worked;
     * only failures reach it through ThrowableAction.
     */
    fun follow(itemId: Int) {
        // follow and unfollow pass the same PAINTER_TYPE and the same user id.
        val subscription = AppService.httpApi.postFollow(AppConstant.PAINTER_TYPE, itemId, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {}, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun unfollow(itemId: Int) {
        val subscription = AppService.httpApi.postUnfollow(AppConstant.PAINTER_TYPE, itemId, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {}, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun getPainterInfo(id: Int) {
        val subscription = AppService.httpApi.getPainterInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<List<PainterNews>> {
                    override fun call(t: List<PainterNews>) {
                        mvpView?.initNews(t)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun getPainterStory(id: Int) {
        val subscription = AppService.httpApi.getPainterStory(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<WebPage> {
                    override fun call(t: WebPage) {
                        // Only the html field of the WebPage reaches the view; the rest of the
                        // object is dropped here.
                        mvpView?.initPage(t.html)
                    }
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }
}
