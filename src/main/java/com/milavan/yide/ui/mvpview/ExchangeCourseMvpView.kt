/*
 * View contract taking a non-null AdvanceOrderBean, a success callback after posting an order, and
 * two distinct error callbacks.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AdvanceOrderBean
import top.sydedor.core.ui.base.MvpView

interface ExchangeCourseMvpView :MvpView{
    fun initExchangeOrder(orderBean: AdvanceOrderBean)

    fun postOrderSuccess()

    fun showCourseOrdError()

    fun showExchangedError()
}
