package top.sydedor.core.model.pojo

/**
 * 推荐排行榜
 */
data class ShareRank(
        var avatar: String = "",
        var nickname: String = ""
)
