package top.sydedor.core.model.pojo

/**
 * 画家列表项。cover、coverImg 为逗号分隔的图片地址；comment 为 AdvertiseCommentBean 的 JSON 数组
 */
data class Painter(
        var id: Int,
        var name: String,
        var cover: String,
        var coverImg: String,
        var birthdate: String,
        var deathDay: String,
        var styleStr: String,
        var education: String,
        var countryStr: String,
        var artDeclaration: String,
        var comment: String,
        var painterLevel: Int,
        var painterLevelStr: String,
        var tasteLevelStr: String
)
