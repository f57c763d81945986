/*
 * View contract with three independent list callbacks, for CoursesBean, Painting and Painter; each
 * list is nullable, and the interface neither orders nor requires any of them.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.MvpView

interface MyFollowMvpView:MvpView{
    fun initCourses(result: ArrayList<CoursesBean>?)
    fun initPaintings(result: ArrayList<Painting>?)
    fun initPainters(result: ArrayList<Painter>?)
}
