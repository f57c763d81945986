package top.sydedor.core.model.pojo

/**
 * 画家视频，resource 为视频地址
 */
data class PainterVideo(
        var id: Int,
        var title: String,
        var coverImg: String,
        var resource: String?
)
