/*
 * View contract receiving a page number with its non-null ArrayList of QuestionDto items.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.QuestionDto
import top.sydedor.core.ui.base.MvpView

interface AestheticDetailMvpView :MvpView{
    fun initQuestions(currentPage: Int, questionList: ArrayList<QuestionDto>)
}
