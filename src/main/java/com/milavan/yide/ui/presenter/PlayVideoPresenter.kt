/*
 * Ties the video player's view to BasePresenter and adds no requests of its own.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.PlayVideoMvpView
import top.sydedor.core.ui.base.BasePresenter

class PlayVideoPresenter : BasePresenter<PlayVideoMvpView>()
