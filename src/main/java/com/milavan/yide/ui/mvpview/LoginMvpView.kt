/*
 * View contract whose only addition to MvpView is an argument-free success callback.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface LoginMvpView :MvpView{
    fun success()
}
