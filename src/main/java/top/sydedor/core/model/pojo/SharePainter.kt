package top.sydedor.core.model.pojo

/**
 * 推广画家。id 为推广 id，itemId 为画家 id，url 为分享链接
 */
data class SharePainter(
        var id: Int,
        var itemId: Int,
        var itemType: Int,
        var name: String,
        var avatar: String,
        var url: String
)
