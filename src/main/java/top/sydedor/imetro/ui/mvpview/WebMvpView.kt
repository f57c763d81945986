package top.sydedor.imetro.ui.mvpview

import top.sydedor.core.ui.base.MvpView

/**
 * 网页页面的view层接口
 */
interface WebMvpView : MvpView
