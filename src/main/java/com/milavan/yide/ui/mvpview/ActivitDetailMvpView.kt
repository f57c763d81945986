/*
 * View contract taking a non-null ActivitiesDetail, plus argument-free callbacks for a user
 * joining and quitting.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.ActivitiesDetail
import top.sydedor.core.ui.base.MvpView

interface ActivitDetailMvpView : MvpView {
    fun initActivitDetail(detailsBean: ActivitiesDetail)

    fun initUserJoin()

    fun initUserQuit()
}
