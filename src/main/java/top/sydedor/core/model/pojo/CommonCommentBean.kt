package top.sydedor.core.model.pojo

/**
 * 评论。parentName 为被回复的人，没有时为 null
 */
data class CommonCommentBean(
        var id: Int,
        var uid: Int,
        var name: String,
        var avatar: String?,
        var content: String,
        var parentName: String?,
        var created: Long
)
