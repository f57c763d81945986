package top.sydedor.core.model.pojo

/**
 * 活动列表项，img 为逗号分隔的图片地址
 */
data class Activities(
        var id: Int,
        var title: String,
        var theme: String,
        var img: String,
        var area: String,
        var address: String,
        var num: Int,
        var actualNum: Int,
        var startTime: Long,
        var endTime: Long,
        var timeDesc: String
)
