/*
 * View contract receiving a nullable ArrayList of DistributionDetail entries.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.DistributionDetail
import top.sydedor.core.ui.base.MvpView

interface DistributionDetailMvpView : MvpView {
    fun initDistributionDetail(result: ArrayList<DistributionDetail>?)
}
