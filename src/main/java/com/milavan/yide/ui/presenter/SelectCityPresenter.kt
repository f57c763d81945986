/*
 * Loads the whole city list in one request, with no paging, and passes it unchanged to the view's
 * initCity. Errors go to ThrowableAction.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.ui.mvpview.SelectCityMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class SelectCityPresenter : BasePresenter<SelectCityMvpView>() {

    fun getCity() {
        val subscription = AppService.httpApi.getCities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cities ->
                    mvpView?.initCity(cities)
                }, ThrowableAction(mvpView))
        // If mCompositeSubscription is null, the ?. skips the add, so this subscription is not
        // tracked.
        mCompositeSubscription?.add(subscription)
    }
}
