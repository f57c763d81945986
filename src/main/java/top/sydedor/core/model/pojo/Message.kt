package top.sydedor.core.model.pojo

/**
 * 消息。status: 0 未读, 1 已读
 */
data class Message(
        var id: Int,
        var title: String,
        var content: String,
        var created: Long,
        var status: Int
)
