/*
 * View contract receiving a nullable ArrayList of Message items.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.Message
import top.sydedor.core.ui.base.MvpView

interface MessageMvpView : MvpView {
    fun initMsg(msgs: ArrayList<Message>?)
}
