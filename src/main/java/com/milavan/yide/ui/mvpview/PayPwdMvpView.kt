/*
 * View contract with argument-free success and startTimer callbacks, matching RegisterMvpView.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface PayPwdMvpView :MvpView{
    fun success()
    fun startTimer()
}
