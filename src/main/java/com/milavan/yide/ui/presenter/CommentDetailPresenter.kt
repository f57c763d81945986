/*
 * Loads paged comments for a course, a painter or a painting, and posts new comments to each, all
 * through one view. Every list lands in initCommentsList and every post in postSuccess, so the
 * view cannot tell from the callback which source answered. The course methods go through the
 * execute helper with explicit Action1 callbacks, while the rest build the io and main-thread
 * chain inline. Posts send App.sUid, and list requests use offset PAGELIMIT * mPage.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.CommentDetailMvpView

import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.CommonCommentBean
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.execute

class CommentDetailPresenter : BasePresenter<CommentDetailMvpView>() {

    /**
     * 获取课程评论信息
     */
    fun fetchCourseCommentsList(courseId: Int, mPage: Int) {
        // The second argument is PAGELIMIT and the third is PAGELIMIT * mPage, so page 0 reads
        // from offset 0.
        val subscription = execute(AppService.httpApi
                .fetchCourseCommentsList(courseId, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage),
                Action1<ArrayList<CommonCommentBean>> {
                    mvpView?.initCommentsList(it)
                },
                Action1<Throwable> {
                    // ThrowableAction is built inside the lambda, so it uses mvpView as it is when
                    // the error arrives; the inline chains below build it at subscription time.
                    ThrowableAction(mvpView).call(it)
                }
        )
        mCompositeSubscription?.add(subscription)
    }

    /**
     * 上传课程评论
     */
    fun postCourseComment(courseId: Int, content: String, parentId: Int) {
        val subscription = execute(AppService.httpApi
                .postCourseComment(courseId, App.sUid, content, parentId),
                Action1<Void> {
                    // The success value is typed Void and is not used; only the fact of completion
                    // reaches the view.
                    mvpView?.postSuccess()
                },
                Action1<Throwable> {
                    ThrowableAction(mvpView).call(it)
                }
        )
        mCompositeSubscription?.add(subscription)
    }

    fun getPainterComments(painterId: Int, mPage: Int) {
        // Uses the same limit and offset arithmetic as fetchCourseCommentsList.
        val subscription = AppService.httpApi.getPainterComment(painterId,
                AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initCommentsList(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun getPaintingComment(paintingId: Int, mPage: Int) {
        val subscription = AppService.httpApi.getPaintingComment(paintingId,
                AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initCommentsList(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * This method takes (id, parentId, content), whereas postCourseComment takes (id, content,
     * parentId); every post still calls the API with id, uid, content, parentId.
     */
    fun postPainterComment(painterId: Int, parentId: Int, content: String) {
        val subscription = AppService.httpApi
                .postPainterComment(painterId, App.sUid, content, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.postSuccess()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun postPaintingComment(paintingId: Int, parentId: Int, content: String) {
        val subscription = AppService.httpApi
                .postPaintingComment(paintingId, App.sUid, content, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.postSuccess()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
