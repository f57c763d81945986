/*
 * Backs the course detail view. Each method sends one request through AppService.httpApi, runs it
 * on the io scheduler and hands the result, or just a success signal, to the view on the main
 * thread. Errors from every request go to a ThrowableAction built around the view.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.CourseDetailMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class CourseDetailPresenter : BasePresenter<CourseDetailMvpView>() {

    /**
     * Sends App.sUid along with the course id, so the intro is fetched for the current user.
     */
    fun fetchVideoIntro(id: Int) {
        val subscription = AppService.httpApi
                .fetchVideoIntro(id, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initCourseIntro(it)
                }, ThrowableAction(mvpView))
        // If mCompositeSubscription is null, the subscription is not recorded and runs on its own
        // until it finishes.
        mCompositeSubscription?.add(subscription)
    }

    /**
     * The user id goes first and the item id second here, the reverse of fetchVideoIntro.
     */
    fun addVideoPlay(itemId: Int) {
        val subscription = AppService.httpApi
                .addVideoPlay(App.sUid, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.addVideoPlaySuccess(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }


    /**
     * follow and unfollow take the same arguments in the same order, item type then item id. They
     * differ only in the endpoint they call and in which view callback confirms success.
     */
    fun follow(itemType: Int, itemId: Int) {
        val subscription = AppService.httpApi
                .postFollow(itemType, itemId, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.followSuccessed()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun unfollow(itemType: Int, itemId: Int) {
        val subscription = AppService.httpApi
                .postUnfollow(itemType, itemId, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.unfollowSuccessed()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

}
