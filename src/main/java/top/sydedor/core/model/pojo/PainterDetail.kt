/*
 * Holds a painter's profile page data: identity, counts and money totals for paintings and
 * sponsorship, follow state, cover media and a list of per-year price entries.
 */
package top.sydedor.core.model.pojo

/**
 * 画家详情。follows: 0 未关注, 1 已关注；painterPrices 为历年作品价格
 */
data class PainterDetail(
        var avatar: String,
        var name: String,
        var birthdate: String,
        var deathDay: String,
        var styleStr: String,
        var education: String,
        var countryStr: String,
        var artDeclaration: String,
        var painterLevel: Int,
        var paintingOnSellNum: Int,
        var paintingOnSellPrice: Double,
        var paintingSellOutNum: Int,
        var sponsorNum: Int,
        var sponsorPrice: Double,
        var followCount: Int,
        var follows: Int,
        var coverImg: String,
        var cover: String,
        var coverVideo: String,
        val painterPrices: List<PainterPrice>
) {
    /**
     * One entry of painterPrices; year, price and num are whole numbers, while the totals above
     * use Double for money.
     */
    data class PainterPrice(var year: Int, var price: Int, var num: Int)
}
