/*
 * View contract taking a nullable CommonCommentBean list, plus a postSuccess callback with no
 * payload.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.CommonCommentBean
import top.sydedor.core.ui.base.MvpView

interface CommentDetailMvpView : MvpView {
    fun initCommentsList(commentsBean: ArrayList<CommonCommentBean>?)

    fun postSuccess()
}
