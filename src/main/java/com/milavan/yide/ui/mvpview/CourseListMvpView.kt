/*
 * View contract taking a nullable CourseListBean list, a download callback, and paired showError
 * and hideError callbacks.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CourseListBean
import top.sydedor.core.ui.base.MvpView

interface CourseListMvpView : MvpView {
    fun initCourseLists(courseListLists: ArrayList<CourseListBean>?)
    fun initDownloadVideo()
    fun showError()
    fun hideError()
}
