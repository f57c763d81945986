/*
 * Holds a successful video payment's order data in mutable fields that start at zero, or null for
 * orderNum.
 */
package top.sydedor.core.model.pojo

/**
 * 视频支付成功
 */
class PayVideoSuccess {

    var couponMoney: Int = 0
    var num: Int = 0
    var orderId: Int = 0
    var orderNum: String? = null
    var payMethod: Int = 0
    var realMoney: Int = 0
    var status: Int = 0
    var totalMoney: Int = 0
}
