/*
 * Posts photos with text to an activity for the current user, and fetches AliOss settings for the
 * view's uploadImg. Both calls go through the execute extension rather than explicit subscribeOn
 * and observeOn calls.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.PostPhotosMvpView
import rx.functions.Action1
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.execute

class PostPhotosPresenter : BasePresenter<PostPhotosMvpView>() {
 fun postPhotos(activityId: Int, content: String, photo: String) {
  val subscription = AppService.httpApi
          .postPhotos(activityId, content, photo, App.sUid)
          .execute(Action1<Void> { mvpView?.postPhotoSuccessed() }, ThrowableAction(mvpView))
  mCompositeSubscription?.add(subscription)
 }

 fun fetchAliOss(){
  val subscription = AppService.httpApi.getOss()
        .execute ( Action1<AliOss> { aliOss -> mvpView?.uploadImg(aliOss) } , ThrowableAction(mvpView) )
  mCompositeSubscription?.add(subscription)
 }
}
