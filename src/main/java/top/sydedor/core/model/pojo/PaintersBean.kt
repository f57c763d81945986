package top.sydedor.core.model.pojo

/**
 * 画师信息
 */
data class PaintersBean(
        var id: Int,
        var activityId: Int,
        var activityTitle: Any?,
        var painterId: Int,
        var painterName: String,
        var extra: String?,
        var created: Long,
        var updated: Long,
        var deleted: Int,
        var avatar: String
)
