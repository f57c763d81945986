package top.sydedor.core.model.pojo

/**
 * 课程列表项
 */
data class CoursesBean(
        var id: Int,
        var courseImg: String,
        var title: String,
        var intro: String?,
        var autorName: String,
        var follow: Int,
        var videoNum: Int
)
