package top.sydedor.core.model.pojo

/**
 * 积分余额
 */
data class Integral(var integral: Int)
