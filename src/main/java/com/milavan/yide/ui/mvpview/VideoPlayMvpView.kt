/*
 * Declares a view contract that adds nothing to MvpView's members.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface VideoPlayMvpView : MvpView {}
