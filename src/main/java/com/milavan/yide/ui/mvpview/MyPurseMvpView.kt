/*
 * View contract taking one nullable Purse and, through a separate callback, a nullable list of
 * PurseHistory.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Purse
import top.sydedor.core.model.pojo.PurseHistory
import top.sydedor.core.ui.base.MvpView

interface MyPurseMvpView : MvpView {
    fun initPurse(result: Purse?)
    fun initDatas(result: ArrayList<PurseHistory>?)
}
