/*
 * View contract in which uploadImg receives a nullable AliOss and postPhotoSuccessed takes
 * nothing.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.ui.base.MvpView

interface PostPhotosMvpView:MvpView {
    fun uploadImg(aliOss: AliOss?)
    fun postPhotoSuccessed()
}
