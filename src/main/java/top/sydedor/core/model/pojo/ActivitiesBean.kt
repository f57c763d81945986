/*
 * Holds one activity record as a flat set of mutable properties, with no logic of its own.
 */
package top.sydedor.core.model.pojo

/**
 * Generated equals, hashCode and copy cover all twenty-one properties, so changing any var changes
 * how an instance compares or hashes.
 */
data class ActivitiesBean(
    var id: Int,
    var activityType: Int,
    var title: String,
    var type: Int,
    var theme: String,
    var img: String,
    var area: String,
    var address: String,
    var num: Int,
    var actualNum: Int,
    var startTime: Long,
    var endTime: Long,
    var expriessTime: Int,
    var activityDes: String,
    var activityProcess: String,
    var rec: Int,
    var url: String,
    var created: Long,
    var updated: Long,
    var deleted: Int,
    var timeDesc: String)
