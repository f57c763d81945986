/*
 * View contract in which uploadImg gets a nullable AliOss, initInfo gets a nullable
 * PaintingAuthInfo, and success takes no arguments.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.PaintingAuthInfo
import top.sydedor.core.ui.base.MvpView

interface PublishMvpView : MvpView {

    fun uploadImg(aliOss: AliOss?)

    fun initInfo(paintingAuthInfo: PaintingAuthInfo?)

    fun success()
}
