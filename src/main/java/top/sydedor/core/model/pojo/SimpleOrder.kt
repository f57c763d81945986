package top.sydedor.core.model.pojo

/**
 * 下单结果
 */
data class SimpleOrder(var orderId: Int)
