/*
 * Holds pre-order data for a painting. The nullable sellBuyout and sellCrowdfunding tell the two
 * sale modes apart, so read whichever one is non-null.
 */
package top.sydedor.core.model.pojo

import java.math.BigDecimal

/**
 * 画作下单前信息。买断时有 sellBuyout(定金)，众筹时有 sellCrowdfunding(每份价格)；totalNum/num 为总份数/已售份数
 */
data class PaintingPreOrder(
        var title: String,
        var author: String,
        var cover: String,
        var buyout: BigDecimal,
        var totalNum: Int,
        var num: Int,
        var sellBuyout: SellBuyout?,
        var sellCrowdfunding: SellCrowdfunding?
) {
    /**
     * Money here is Double, while buyout is BigDecimal, so mixing the two needs a conversion.
     */
    data class SellBuyout(var deposit: Double)
    data class SellCrowdfunding(var price: Double)
}
