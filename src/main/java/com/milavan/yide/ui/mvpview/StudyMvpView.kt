/*
 * View contract receiving a nullable Banner List and a nullable CoursesBean ArrayList through
 * separate callbacks.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.ui.base.MvpView

interface StudyMvpView :MvpView{
    fun initBanner(result: List<Banner>?)

    fun initCourses(result: ArrayList<CoursesBean>?)
}
