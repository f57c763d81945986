package top.sydedor.core.model.pojo

/**
 * 艺术家认证信息。id 为 0 表示尚无记录；status: -1 未审核, 0 审核中, 1 通过, 2 未通过
 */
data class PainterAuthInfo(
        var id: Int = 0,
        var status: Int = 0,
        var reason: String? = null,
        var gender: Int = 0,
        var birthdate: String = "",
        var name: String = "",
        var education: String = "",
        var artResume: String = "",
        var academicResearch: String = "",
        var artDeclaration: String = ""
)
