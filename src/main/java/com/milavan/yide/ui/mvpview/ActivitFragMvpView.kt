/*
 * View contract receiving a Banner list and an Activities ArrayList through separate callbacks;
 * either argument may be null.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.ui.base.MvpView

interface ActivitFragMvpView :MvpView{
    fun initBanner(result: List<Banner>?)

    fun initActivity(result: ArrayList<Activities>?)
}
