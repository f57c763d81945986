/*
 * Pages through a course's video list and reports a video download for the current user, handing
 * each outcome to the view.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.CourseListMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.execute

class CourseListPresenter : BasePresenter<CourseListMvpView>() {

    fun fetchVideoList(id: Int, page: Int) {
        // The third argument is PAGELIMIT times page. Page 0 starts at 0 and page 2 at twice
        // PAGELIMIT, with PAGELIMIT items asked for each time.
        val subscription = execute(
                AppService.httpApi.fetchVideoList(id, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * page),
                { mvpView?.initCourseLists(it) },
                ThrowableAction(mvpView)
        )
        mCompositeSubscription?.add(subscription)
    }

    fun postVideoDownload(itemId: Int) {
        val subscription = AppService.httpApi.postVideoDownLoad(App.sUid, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The response value is not used; the view is only told that the request
                    // succeeded.
                    mvpView?.initDownloadVideo()
                }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }
}
