package top.sydedor.core.model.pojo

/**
 * 积分明细。integral 带正负号；targetType 1 为积分兑换
 */
data class IntegralHistory(
        var integral: Int,
        var targetType: Int,
        var targetExtra: String,
        var created: Long
)
