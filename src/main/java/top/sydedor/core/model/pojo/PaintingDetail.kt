package top.sydedor.core.model.pojo

import java.math.BigDecimal

/**
 * 画作详情。online: 0 众筹中, 1/2 出售中, 3 已售出, -1 不可赞助；cover 为逗号分隔的图片地址
 */
data class PaintingDetail(
        var name: String,
        var author: String,
        var avatar: String,
        var buyout: BigDecimal,
        var online: Int,
        var onlineStr: String,
        var level: Int,
        var painterLevel: Int,
        var extra: String,
        var typeStr: String,
        var styleStr: String,
        var height: Int,
        var width: Int,
        var paintingSellId: Int,
        var crowdfunding: BigDecimal,
        var crowdfundingShare: Int,
        var currentNum: Int,
        var followCount: Int,
        var follow: Int,
        var html: String,
        var videoImg: String?,
        var video: String?,
        var cover: String?
)
