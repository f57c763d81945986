/*
 * Mutable data holder for one choice, where content, img and the untyped extra may be null.
 */
package top.sydedor.core.model.pojo

/**
 * Generated equals also compares isSelected and extra.
 */
data class QuestionChoices(
    var id: Int,
    var content: String?,
    var questionId:Int,
    var img: String?,
    var extra: Any?,
    var correct: Int,
    var style: Int,
    var sort: Int,
    var created: Long,
    var updated: Long,
    var deleted: Int,
    var isSelected: Boolean
)
