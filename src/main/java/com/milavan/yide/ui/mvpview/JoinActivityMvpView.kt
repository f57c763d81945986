/*
 * View contract with a single argument-free initUserJoin callback.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface JoinActivityMvpView : MvpView {
    fun initUserJoin()
}
