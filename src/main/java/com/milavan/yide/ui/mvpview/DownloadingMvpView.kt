/*
 * View contract receiving a nullable read-only List of Downloading entries.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Downloading
import top.sydedor.core.ui.base.MvpView

interface DownloadingMvpView : MvpView {
    fun initDownloadingLists(downloadinglists: List<Downloading>?)
}
