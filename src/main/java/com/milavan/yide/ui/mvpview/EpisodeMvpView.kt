/*
 * View contract receiving a nullable CourseIntroBean, with the same signature as
 * CourseIntroMvpView.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.ui.base.MvpView

interface EpisodeMvpView :MvpView{
    fun initCourseIntro(courseIntroBean: CourseIntroBean?)
}
