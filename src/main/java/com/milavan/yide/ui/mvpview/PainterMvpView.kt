/*
 * View contract receiving a nullable Painter ArrayList and a nullable read-only Banner List.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.ui.base.MvpView

interface PainterMvpView :MvpView{
    fun initPainters(result: ArrayList<Painter>?)
    fun initBanner(result: List<Banner>?)
}
