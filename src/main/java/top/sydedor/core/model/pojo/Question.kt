/*
 * Mutable data holder for one question record, where only content may be null.
 */
package top.sydedor.core.model.pojo

data class Question(
    var id: Int,
    var content: String? = null,
    var type: Int,
    var sort: Int,
    var created: Long,
    var updated: Long,
    var deleted: Int
)
