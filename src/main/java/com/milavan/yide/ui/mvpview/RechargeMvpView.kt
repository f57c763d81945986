/*
 * View contract with two payment callbacks: payOrder takes a nullable PayBean and pay takes a
 * nullable SimpleOrder.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.ui.base.MvpView

interface RechargeMvpView : MvpView {
    fun payOrder(body: PayBean?)

    fun pay(simpleOrder: SimpleOrder?)
}
