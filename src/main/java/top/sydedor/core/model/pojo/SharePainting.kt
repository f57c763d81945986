package top.sydedor.core.model.pojo

/**
 * 推广画作。id 为推广 id，itemId 为画作 id，cover 为逗号分隔的图片地址，url 为分享链接
 */
data class SharePainting(
        var id: Int,
        var itemId: Int,
        var itemType: Int,
        var name: String,
        var cover: String,
        var url: String
)
