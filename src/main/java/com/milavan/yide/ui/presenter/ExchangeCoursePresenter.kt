/*
 * Exchanges a course. fetchAdvanceOrder loads the order for the view to show. postCourseOrder
 * creates a course order and then submits it by its orderId.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.ExchangeCourseMvpView
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.execute

class ExchangeCoursePresenter : BasePresenter<ExchangeCourseMvpView>() {


    fun fetchAdvanceOrder(courseId: Int) {
        val subscription = execute(AppService.httpApi.fetchAdvanceOrder(courseId, App.sUid),
                { mvpView?.initExchangeOrder(it) },
                ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun postCourseOrder(courseId: Int) {
        val subscription = execute(
                AppService.httpApi.postCourseOrder(App.sUid, courseId),
                {
                    // This second request starts only after the course order succeeds, because it
                    // needs it.orderId from that response.
                    execute(AppService.httpApi.postOrder(it.orderId, 3, ""),
                            { mvpView?.postOrderSuccess() },
                            {
                                // Each stage passes the error to ThrowableAction first and then
                                // shows its own message. This lets the view tell a failed exchange
                                // apart from a failed course order.
                                ThrowableAction(mvpView).call(it)
                                mvpView?.showExchangedError()
                            })
                },
                {
                    ThrowableAction(mvpView).call(it)
                    mvpView?.showCourseOrdError()
                }
        )
        mCompositeSubscription?.add(subscription)


    }

}
