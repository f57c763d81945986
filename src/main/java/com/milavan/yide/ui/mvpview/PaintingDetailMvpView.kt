/*
 * View contract with separate callbacks for a nullable PaintingDetail, a nullable PaintingHistory
 * list and a nullable PaintingReport; no signature depends on another.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.ui.base.MvpView

interface PaintingDetailMvpView :MvpView{
    fun initDetail(paintingDetail: PaintingDetail?)
    fun initHistory(result: ArrayList<PaintingHistory>?)
    fun initReport(report: PaintingReport?)
}
