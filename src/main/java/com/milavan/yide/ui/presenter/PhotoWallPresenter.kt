/*
 * Loads one page of photo-wall entries for an activity and hands them to the view's
 * initPhotoWalls.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.PhotoWallMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.PhotoWallstBean
import top.sydedor.core.ui.base.BasePresenter

class PhotoWallPresenter : BasePresenter<PhotoWallMvpView>() {
    fun fetchPhotoWallList(activityId: Int, mPage: Int) {
        // The offset is PAGELIMIT * mPage, so mPage starts at 0. Page 0 starts at offset 0 and
        // page 1 at PAGELIMIT.
        val subscribe = AppService.httpApi.fetchPhotoWalls(activityId, AppConstant.PAGELIMIT * mPage, AppConstant.PAGELIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ photoWalls -> mvpView?.initPhotoWalls(photoWalls) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscribe)
    }
}
