/*
 * Marker view contract with no members of its own beyond MvpView.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface MineMvpView : MvpView {
}
