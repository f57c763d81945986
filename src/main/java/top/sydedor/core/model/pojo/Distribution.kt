package top.sydedor.core.model.pojo

/**
 * 分销用户。remark 为空时显示 nickname
 */
data class Distribution(
        var uid: Int,
        var parent: Int,
        var avatar: String,
        var nickname: String,
        var remark: String
)
