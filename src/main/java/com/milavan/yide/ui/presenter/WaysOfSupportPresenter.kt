/*
 * Presenter for WaysOfSupportMvpView that adds nothing beyond BasePresenter.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.WaysOfSupportMvpView
import top.sydedor.core.ui.base.BasePresenter

class WaysOfSupportPresenter : BasePresenter<WaysOfSupportMvpView>()
