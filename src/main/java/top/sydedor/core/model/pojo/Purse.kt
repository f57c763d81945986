package top.sydedor.core.model.pojo

/**
 * 钱包余额
 */
data class Purse(var balance: Double)
