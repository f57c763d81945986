/*
 * Adds, lists and deletes the current user's cards through httpApi, passing App.sUid where the API
 * takes it. A successful delete triggers getCard, so the view learns of a deletion only through a
 * fresh initList.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.CardMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.ToastUtil

class CardPresenter : BasePresenter<CardMvpView>() {
    fun addCard(name: String, bank: String, num: String) {
        // The arguments are reordered: num is passed before bank, unlike this method's own
        // parameter order.
        val subscription = AppService.httpApi.addCard(name, num, bank, App.sUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.success()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun getCard() {
        // Passes 0 and Int.MAX_VALUE instead of a page size, so this method does no paging.
        val subscription = AppService.httpApi.getCards(App.sUid,0, Int.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.initList(it)
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }

    fun deleteCard(id: Int) {
        val subscription = AppService.httpApi.deleteCard(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The toast runs on the main thread because of the observeOn above.
                    ToastUtil.showShort("删除成功")
                    getCard()
                }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }


}
