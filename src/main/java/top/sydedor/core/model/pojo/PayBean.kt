package top.sydedor.core.model.pojo

/**
 * 支付宝订单串
 */
data class PayBean(var payToken: String)
