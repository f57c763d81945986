/*
 * View contract with argument-free success and startTimer callbacks.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface RegisterMvpView :MvpView{
    fun success()
    fun startTimer()
}
