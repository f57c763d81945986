/*
 * Submits a QuestionnaireAnswerForm through httpApi on the io scheduler and returns the server's
 * reply to getAnswerResponse on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.AestheticTestMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.form.QuestionnaireAnswerForm
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class AestheticTestPresenter : BasePresenter<AestheticTestMvpView>() {

    /**
     * 上传测试结果
     */
    fun postAnswers(questionnaireAnswerForm: QuestionnaireAnswerForm) {
        // The form is sent as given, with no validation here; a failed post reaches the view only
        // through ThrowableAction.
        val subscription = AppService.httpApi.postAnswers(questionnaireAnswerForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                            mvpView?.getAnswerResponse(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
