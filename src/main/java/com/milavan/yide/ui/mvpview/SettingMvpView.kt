/*
 * View contract whose only member is an argument-free success callback.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface SettingMvpView :MvpView{
    fun success()
}
