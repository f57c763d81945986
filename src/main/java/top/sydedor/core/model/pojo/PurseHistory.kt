package top.sydedor.core.model.pojo

/**
 * 钱包收支明细。money 带正负号
 */
data class PurseHistory(
        var id: Int,
        var money: Double,
        var targetExtra: String,
        var created: Long
)
