package top.sydedor.core.model.pojo

/**
 * 画家资讯，content 为 HTML
 */
data class PainterNews(
        var id: Int,
        var title: String,
        var content: String,
        var created: Long
)
