package top.sydedor.core.model.pojo

/**
 * 课程简介。pay: 0 未兑换, 1 已兑换; follow: 0 未关注, 1 已关注
 */
data class CourseIntroBean(
        var courseId: Int,
        var courseItemId: Int,
        var title: String,
        var autorName: String,
        var autorAvator: String,
        var updated: Long,
        var category: String,
        var pay: Int,
        var painterId: Int,
        var img: String,
        var reousrces: String,
        var follow: Int,
        var detail: String,
        var url: String,
        var intro: String
)
