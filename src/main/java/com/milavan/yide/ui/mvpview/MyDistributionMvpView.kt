/*
 * View contract receiving a nullable ArrayList of Distribution records.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Distribution
import top.sydedor.core.ui.base.MvpView

interface MyDistributionMvpView : MvpView {
    fun initDistribution(result: ArrayList<Distribution>?)
}
