/*
 * Groups one Question with an ArrayList of QuestionChoices in a single mutable holder.
 */
package top.sydedor.core.model.pojo

import java.util.ArrayList

data class QuestionDto(
    var question:Question,
    var questionChoices:ArrayList<QuestionChoices>,
)
