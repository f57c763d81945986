package top.sydedor.core.model.pojo

/**
 * 画作发布审核信息。cover 为逗号分隔的图片地址
 */
data class PaintingAuthInfo(
        var status: Int,
        var reason: String?,
        var cover: String,
        var name: String,
        var height: Int,
        var width: Int,
        var extra: String,
        var style: Int,
        var type: Int
)
