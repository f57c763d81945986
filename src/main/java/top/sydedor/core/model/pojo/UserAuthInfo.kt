package top.sydedor.core.model.pojo

/**
 * 实名认证信息。id 为 0 表示尚无记录；status: -1 未审核, 0 审核中, 1 通过, 2 未通过；idCardA/B 为证件照地址
 */
data class UserAuthInfo(
        var id: Int = 0,
        var status: Int = 0,
        var reason: String? = null,
        var name: String = "",
        var idCard: String = "",
        var idCardA: String = "",
        var idCardB: String = ""
)
