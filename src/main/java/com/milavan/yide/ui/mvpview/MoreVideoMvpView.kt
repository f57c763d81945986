/*
 * View contract receiving a nullable read-only List of PainterVideo items.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.PainterVideo
import top.sydedor.core.ui.base.MvpView

interface MoreVideoMvpView : MvpView {
    fun initList(result: List<PainterVideo>?)
}
