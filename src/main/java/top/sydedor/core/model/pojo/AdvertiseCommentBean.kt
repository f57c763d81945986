package top.sydedor.core.model.pojo

/**
 * 画家/画作的滚动评论，解析自 comment 字段的 JSON 数组
 */
data class AdvertiseCommentBean(
        var uid: Int,
        var avatar: String,
        var content: String
)
