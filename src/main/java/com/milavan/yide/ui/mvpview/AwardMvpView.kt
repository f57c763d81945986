/*
 * View contract receiving three nullable lists, of ShareRank, SharePainter and SharePainting, each
 * through its own callback; the interface fixes no order among them.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.SharePainter
import top.sydedor.core.model.pojo.SharePainting
import top.sydedor.core.model.pojo.ShareRank
import top.sydedor.core.ui.base.MvpView

interface AwardMvpView : MvpView {
    fun initRankList(shareRankList: ArrayList<ShareRank>?)

    fun initPainter(painterList: ArrayList<SharePainter>?)

    fun initPainting(paintingList: ArrayList<SharePainting>?)
}
