package top.sydedor.core.model.pojo

/**
 * 活动详情
 */
data class ActivitiesDetail(
        var id: Int,
        var title: String,
        var theme: String,
        var img: String,
        var address: String,
        var num: Int,
        var timeDesc: String,
        var actualNum: Int,
        var startTime: Long,
        var endTime: Long,
        var photoWall: ArrayList<String>,
        var activityDes: String?,
        var url: String?,
        var join: Int,
        var activityProcess: String,
        var painters: ArrayList<PaintersBean>,
        var activities: ArrayList<ActivitiesBean>
)
