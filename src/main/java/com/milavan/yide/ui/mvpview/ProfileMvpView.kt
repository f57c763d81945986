/*
 * View contract in which uploadImg receives a nullable AliOss and success takes no arguments.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.ui.base.MvpView

interface ProfileMvpView : MvpView {
    fun uploadImg(aliOss: AliOss?)

    fun success()
}
