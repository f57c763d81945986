/*
 * View contract receiving a nullable AnswersResponse; AestheticTestMvpView takes the same type
 * non-null.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AnswersResponse
import top.sydedor.core.ui.base.MvpView

interface MyTestMvpView :MvpView{
    fun initResult(result: AnswersResponse?)
}
