/*
 * Marker view contract that adds no members to MvpView.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface DownloadListMvpView : MvpView {
}
