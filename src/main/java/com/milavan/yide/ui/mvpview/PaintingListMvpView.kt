/*
 * View contract receiving a nullable Painting ArrayList and a nullable Banner List through
 * separate callbacks.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.MvpView

interface PaintingListMvpView :MvpView{
    fun initPaintings(result: ArrayList<Painting>?)
    fun initBanner(result: List<Banner>?)
}
