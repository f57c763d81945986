/*
 * Binds DownloadListMvpView to BasePresenter and adds no requests of its own.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.DownloadListMvpView
import top.sydedor.core.ui.base.BasePresenter

class DownloadListPresenter : BasePresenter<DownloadListMvpView>() {


}
