/*
 * View contract in which uploadImg takes a non-null AliOss, unlike the other upload contracts
 * here, plus a nullable UserAuthInfo and an argument-free success.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.UserAuthInfo
import top.sydedor.core.ui.base.MvpView

interface VerifiedMvpView :MvpView{
    fun uploadImg(aliOss: AliOss)

    fun initAuthInfo(info: UserAuthInfo?)

    fun success()
}
