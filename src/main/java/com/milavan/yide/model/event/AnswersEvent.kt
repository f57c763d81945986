/*
 * Mutable holder for a question id, choice id and non-null QuestionChoices object.
 */
package com.milavan.yide.model.event

import top.sydedor.core.model.pojo.QuestionChoices

data class AnswersEvent(
    var questionId: Int,
    var questionChoicesId: Int,
    var questionChoices: QuestionChoices
)
