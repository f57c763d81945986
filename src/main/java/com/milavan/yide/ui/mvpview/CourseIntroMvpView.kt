/*
 * View contract receiving a single nullable CourseIntroBean.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.ui.base.MvpView

interface CourseIntroMvpView :MvpView{
    fun initCourseIntro(courseIntroBean: CourseIntroBean?)
}
