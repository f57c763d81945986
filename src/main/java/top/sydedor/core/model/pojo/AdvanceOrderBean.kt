/*
 * A plain data holder; the nested CourseVo carries the course fields shown before redemption.
 */
package top.sydedor.core.model.pojo

/**
 * 兑换课程前的预下单信息：用户积分与课程
 */
data class AdvanceOrderBean(
        var userIntegral: Int,
        var courseVo: CourseVo
) {
    /**
     * intro is the only nullable field, so callers must handle a missing introduction.
     */
    data class CourseVo(
            var courseImg: String,
            var follow: Int,
            var title: String,
            var intro: String?,
            var autorName: String,
            var videoNum: Int,
            var courseIntegral: Int
    )
}
