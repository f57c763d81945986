/*
 * A single shared store for the course detail page, reached through getImpl(); its service events
 * call postNotifyDataChanged on CourseDetailActivity.
 */
package com.milavan.yide.model.download

import com.milavan.yide.ui.activity.CourseDetailActivity

/**
 * 课程详情页的下载任务(课程列表的行)
 */
class TasksManager private constructor() : DownloadTaskStore<CourseDetailActivity>({ it.postNotifyDataChanged() }) {

    companion object {
        private val impl = TasksManager()

        fun getImpl() = impl
    }
}
