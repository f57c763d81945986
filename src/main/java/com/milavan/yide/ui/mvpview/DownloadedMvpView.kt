/*
 * View contract receiving a nullable read-only List of Downloaded items.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Downloaded
import top.sydedor.core.ui.base.MvpView

interface DownloadedMvpView : MvpView {
    fun initDownloadedList(result: List<Downloaded>?)
}
