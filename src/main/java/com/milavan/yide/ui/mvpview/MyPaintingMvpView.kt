/*
 * View contract receiving a nullable ArrayList of Painting items.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.MvpView

interface MyPaintingMvpView : MvpView {
    fun initPainting(result: ArrayList<Painting>?)
}
