package top.sydedor.core.model.pojo

/**
 * 活动照片墙。photo 为逗号分隔的图片地址
 */
data class PhotoWallstBean(
        var id: Int,
        var avatar: String,
        var nickname: String,
        var content: String,
        var photo: String,
        var created: Long
)
