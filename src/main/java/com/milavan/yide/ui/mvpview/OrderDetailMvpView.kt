/*
 * View contract taking a nullable PaintingPreOrder plus the payment pair also in RechargeMvpView:
 * payOrder with a nullable PayBean and pay with a nullable SimpleOrder.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.PaintingPreOrder
import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.ui.base.MvpView

interface OrderDetailMvpView :MvpView{
    fun initDetail(paintingPreOrder: PaintingPreOrder?)
    fun payOrder(body: PayBean?)
    fun pay(simpleOrder: SimpleOrder?)
}
