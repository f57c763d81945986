package top.sydedor.core.model.form

/**
 * 审美测试的答卷：答题用户与所选答案
 */
data class QuestionnaireAnswerForm(
        var uid: Int,
        var answers: ArrayList<Answers>
)
