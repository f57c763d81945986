package top.sydedor.core.model.pojo

/**
 * 分销明细。status: 1 已付款
 */
data class DistributionDetail(
        var cover: String,
        var name: String,
        var money: Double,
        var expriessTime: Long,
        var status: Int
)
