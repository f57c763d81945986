/*
 * Loads one child's distribution detail page by page and updates a remark for a uid and child id
 * pair. Both requests run on the io scheduler, report on the main thread and send errors to
 * ThrowableAction.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.DistributionDetailMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.ToastUtil

class DistributionDetailPresenter : BasePresenter<DistributionDetailMvpView>() {

    /**
     * mPage counts from zero in effect: page 0 asks for offset 0 and page 1 for offset PAGELIMIT.
     */
    fun fetchDistributionDetial(childrenId: Int, mPage: Int) {
        val subscription = AppService.httpApi
                .fetchDistributionDetail(childrenId, AppConstant.PAGELIMIT, AppConstant.PAGELIMIT * mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mvpView?.initDistributionDetail(it) }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    /**
     * The API takes uid and childrenId first and the text last, unlike this method's own
     * parameters. On success a short toast is shown instead of calling the view.
     */
    fun updateUserRemark(updateStr: String, uid: Int, childrenId: Int) {
        val subscription = AppService.httpApi
                .updateUserRemark(uid, childrenId, updateStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ToastUtil.showShort("备注修改成功") }, ThrowableAction(mvpView)
                )
        mCompositeSubscription?.add(subscription)

    }
}
