/*
 * View contract receiving a nullable ArrayList of CoursesBean results.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.ui.base.MvpView

interface SearchCourseMvpView : MvpView {
    fun initCourses(result: ArrayList<CoursesBean>?)
}
