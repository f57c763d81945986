/*
 * View contract receiving a nullable ArrayList of Activities.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.ui.base.MvpView

interface MyActivitMvpView :MvpView{
    fun initList(result: ArrayList<Activities>?)
}
