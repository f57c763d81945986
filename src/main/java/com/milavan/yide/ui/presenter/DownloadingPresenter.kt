/*
 * Reads the unfinished download tasks from ModelHelper and shows them in the view.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.DownloadingMvpView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.Downloading
import top.sydedor.core.ui.base.BasePresenter

class DownloadingPresenter : BasePresenter<DownloadingMvpView>() {

    fun fetchDownloading() {
        // Because of subscribeOn(Schedulers.io()), this block and the ModelHelper lookup inside it
        // run on an io thread. The single emitted list is then delivered on the main thread, and
        // an exception thrown here is passed to the ThrowableAction.
        val subscription = Observable.create<List<Downloading>> {
            val downloading = ModelHelper.fetchDownloadingTasks()
            it.onNext(downloading)
            it.onCompleted()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mvpView?.initDownloadingLists(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

}
