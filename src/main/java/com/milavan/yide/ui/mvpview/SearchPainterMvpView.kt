/*
 * View contract receiving a nullable ArrayList of Painter results.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.ui.base.MvpView

interface SearchPainterMvpView : MvpView {
    fun initPainter(result: ArrayList<Painter>?)
}
