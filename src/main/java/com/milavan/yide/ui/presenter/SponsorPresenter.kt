/*
 * Pages through the list returned by getMySponsor for the current user, filtered by itemType, and
 * passes each page to the view's initPaintings.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.SponsorMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class SponsorPresenter : BasePresenter<SponsorMvpView>() {

    fun getPaintings(itemType:Int, mPage: Int) {

        // uid is read from App.sUid when the call is made. offset = mPage * PAGELIMIT, so page 0
        // starts at 0 and, with a limit of 10, page 2 starts at 20.
        val subscription = AppService.httpApi.getMySponsor(uid = App.sUid,
                itemType = itemType,
                limit = AppConstant.PAGELIMIT,
                offset = mPage * AppConstant.PAGELIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ paintingList ->
                    mvpView?.initPaintings(paintingList)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)

    }
}
