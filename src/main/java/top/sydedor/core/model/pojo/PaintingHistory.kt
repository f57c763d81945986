package top.sydedor.core.model.pojo

/**
 * 画作的历程记录
 */
data class PaintingHistory(
        var img: String,
        var content: String,
        var created: Long
)
