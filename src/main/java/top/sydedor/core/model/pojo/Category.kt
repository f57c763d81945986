package top.sydedor.core.model.pojo

/**
 * 分类：name 为名称，num 为编号
 */
data class Category(
        var name: String = "",
        var num: Int = 0
)
