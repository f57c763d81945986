/*
 * Saves profile edits and fetches AliOss settings, which are handed to the view's uploadImg.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.ProfileMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.User
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.ToastUtil

class ProfilePresenter : BasePresenter<ProfileMvpView>() {
    fun updateProfile(user: User) {
        // Only the User's id, avatar, nickname and gender are sent. On success, a short toast
        // saying the change succeeded is shown directly instead of through the view, so the view
        // hears only of failures.
        val subscription = AppService.httpApi.updateProfile(user.id, user.avatar, user.nickname, user.gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ ToastUtil.showShort("修改成功") }, ThrowableAction(mvpView))

        mCompositeSubscription?.add(subscription)
    }

    fun fetchAliOss() {
        val subscription = AppService.httpApi.getOss()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ mvpView?.uploadImg(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
