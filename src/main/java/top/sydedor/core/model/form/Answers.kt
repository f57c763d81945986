package top.sydedor.core.model.form

/**
 * 一道题所选的选项
 */
data class Answers(
        var questionId: Int,
        var questionChoicesId: Int
)
