package top.sydedor.core.model.pojo

/**
 * 课程的一集。type: 0 试听, 1 兑换; duration 为秒
 */
data class CourseListBean(
        var id: Int,
        var courseId: Int,
        var title: String,
        var detail: String,
        var resources: String,
        var type: Int,
        var img: String,
        var playNum: Int,
        var duration: Int,
        var updated: Long
)
