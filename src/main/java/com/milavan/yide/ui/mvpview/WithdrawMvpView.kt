/*
 * Extends MvpView with one parameterless success callback for presenters to invoke.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface WithdrawMvpView : MvpView {

    fun success()
}
