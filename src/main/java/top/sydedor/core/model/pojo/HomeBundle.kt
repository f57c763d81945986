package top.sydedor.core.model.pojo

/**
 * 首页数据
 */
data class HomeBundle(
        var paintings: List<Painting>,
        var painters: List<Painter>,
        var courses: List<CoursesBean>,
        var activities: List<Activities>
)
