/*
 * View contract taking a single nullable Integral and, through a separate callback, a nullable
 * list of IntegralHistory entries.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Integral
import top.sydedor.core.model.pojo.IntegralHistory
import top.sydedor.core.ui.base.MvpView

interface MyPointMvpView :MvpView{
    fun initIntegral(result: Integral?)

    fun initHistory(result: ArrayList<IntegralHistory>?)
}
