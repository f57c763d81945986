/*
 * Binds MineMvpView to BasePresenter and adds no requests or state of its own.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.MineMvpView
import top.sydedor.core.ui.base.BasePresenter

class MinePresenter : BasePresenter<MineMvpView>()
