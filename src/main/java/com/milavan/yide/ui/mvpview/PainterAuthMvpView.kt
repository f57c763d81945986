/*
 * View contract taking a nullable PainterAuthInfo and an argument-free success callback.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.PainterAuthInfo
import top.sydedor.core.ui.base.MvpView

interface PainterAuthMvpView :MvpView{
    fun initAuthInfo(result: PainterAuthInfo?)
    fun success()
}
