package top.sydedor.core.model.pojo

/**
 * 轮播图。targetType: 2 课程, 3 画作, 4 画家, 5 活动, 6 网页(extra 为地址)
 */
data class Banner(
        var img: String,
        var targetType: Int,
        var targetId: Int,
        var extra: String
)
