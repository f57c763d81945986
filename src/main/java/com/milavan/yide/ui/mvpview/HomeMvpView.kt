/*
 * View contract receiving a nullable Banner list and a nullable HomeBundle through separate
 * callbacks.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.HomeBundle
import top.sydedor.core.ui.base.MvpView

interface HomeMvpView : MvpView {
    fun initBanner(banners: List<Banner>?)

    fun initHome(homeInfo: HomeBundle?)
}
