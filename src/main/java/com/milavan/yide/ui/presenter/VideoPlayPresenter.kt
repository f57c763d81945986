/*
 * Presenter for VideoPlayMvpView that adds nothing beyond BasePresenter.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.VideoPlayMvpView
import top.sydedor.core.ui.base.BasePresenter

class VideoPlayPresenter : BasePresenter<VideoPlayMvpView>()
