/*
 * View contract fed through five separate callbacks: a nullable PainterDetail, a PainterNews
 * read-only List, Painting and Activities ArrayLists, and a page.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.MvpView

interface PainterDetailMvpView :MvpView{
    fun initDetail(painterDetail: PainterDetail?)
    fun initNews(newsList:List<PainterNews>?)
    fun initPainting(paintingList: ArrayList<Painting>?)
    fun initActivit(activitList: ArrayList<Activities>?)
    /**
     * The page arrives as a nullable raw String, unlike the typed model objects the other
     * callbacks receive.
     */
    fun initPage(html: String?)
}
