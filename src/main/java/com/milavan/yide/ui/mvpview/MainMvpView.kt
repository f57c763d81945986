/*
 * Marker view contract that declares nothing beyond MvpView.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface MainMvpView : MvpView {
}
