/*
 * Reads the finished download tasks from ModelHelper and gives the list to the view; failures go
 * to ThrowableAction.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.DownloadedMvpView
import rx.Observable
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.Downloaded
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.execute

class DownloadedPresenter : BasePresenter<DownloadedMvpView>() {

    fun fetchList() {
        execute(
                Observable.create<List<Downloaded>> {
                    val downloaded = ModelHelper.fetchDownloadedTasks()
                    it.onNext(downloaded)
                    it.onCompleted()
                },
                { mvpView?.initDownloadedList(it) },
                ThrowableAction(mvpView)
        )
    }

}
