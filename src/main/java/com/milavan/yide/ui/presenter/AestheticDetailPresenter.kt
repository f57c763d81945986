/*
 * Requests the question set and hands it to the view together with a position supplied by the
 * caller.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.AestheticDetailMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class AestheticDetailPresenter : BasePresenter<AestheticDetailMvpView>() {

    /**
     * 获取问题
     */
    fun fetchAestheticDetail(position: Int) {
        val subscription = AppService.httpApi.fetchQuestion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // position is never sent to the server; it is only passed on to initQuestions
                    // so the view receives it with the response.
                    mvpView?.initQuestions(position, it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
