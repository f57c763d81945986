/*
 * View contract that is handed a non-null AnswersResponse.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AnswersResponse
import top.sydedor.core.ui.base.MvpView

interface AestheticTestMvpView :MvpView{
    fun getAnswerResponse(answer: AnswersResponse)
}
