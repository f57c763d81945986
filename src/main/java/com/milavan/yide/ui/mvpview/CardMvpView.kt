/*
 * View contract taking a nullable Card list and an argument-free success callback.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Card
import top.sydedor.core.ui.base.MvpView

interface CardMvpView:MvpView{
    fun initList(result: ArrayList<Card>?)

    fun success()
}
