/*
 * Marker view contract declaring nothing beyond MvpView.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface PlayVideoMvpView :MvpView{
}
