/*
 * Loads three lists the current user follows (painters, courses and paintings), each through its
 * own paged request and its own view callback. The requests share only App.sUid and
 * mCompositeSubscription, so they can be started in any order or all at once. Each result reaches
 * the view on the main thread independently of the others.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.MyFollowMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class MyFollowPresenter : BasePresenter<MyFollowMvpView>() {

    /**
     * 获取关注的画家
     */
    fun getFollowPainter(mPage: Int) {
        // PAINTER_TYPE here and WORK_TYPE in getFollowPainting sit in the same argument slot;
        // getFollowCourse takes no such argument.
        val painter = AppService.httpApi.getFollowPainter(App.sUid, AppConstant.PAINTER_TYPE, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ painterList -> mvpView?.initPainters(painterList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(painter)
    }

    /**
     * 获取关注的课程
     */
    fun getFollowCourse(mPage: Int) {
        // With mPage 2 this asks for rows from 2 * PAGELIMIT onward, the same window the other two
        // lists use at that page.
        val course = AppService.httpApi.getFollowCourse(App.sUid, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ courseList -> mvpView?.initCourses(courseList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(course)
    }

    /**
     * 获取关注的作品
     */
    fun getFollowPainting(mPage: Int) {
        // Errors from any of the three requests go to a ThrowableAction built with the mvpView
        // that is current when the call is made.
        val paint = AppService.httpApi.getFollowPainting(App.sUid, AppConstant.WORK_TYPE, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ paintingList -> mvpView?.initPaintings(paintingList) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(paint)
    }



}
