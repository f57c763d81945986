/*
 * View contract taking a nullable CourseIntroBean, argument-free follow and unfollow results, and
 * a nullable CourseListBean through addVideoPlaySuccess.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.model.pojo.CourseListBean
import top.sydedor.core.ui.base.MvpView

interface CourseDetailMvpView : MvpView {
    fun initCourseIntro(courseIntroBean: CourseIntroBean?)
    fun followSuccessed()
    fun unfollowSuccessed()

    fun addVideoPlaySuccess(courseListBean: CourseListBean?)
}
