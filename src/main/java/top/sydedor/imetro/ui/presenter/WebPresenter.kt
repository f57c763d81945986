package top.sydedor.imetro.ui.presenter

import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.imetro.ui.mvpview.WebMvpView

/**
 * 网页页面的Presenter，页面只加载网页，没有数据请求
 */
class WebPresenter : BasePresenter<WebMvpView>()
