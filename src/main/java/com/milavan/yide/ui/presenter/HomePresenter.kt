/*
 * Loads the banner list for a given position and the current user's home data. Each request runs
 * on an IO thread, and its result goes to the view on the main thread.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.HomeMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

/**
 * 首页Presenter
 */
class HomePresenter : BasePresenter<HomeMvpView>() {
	fun getBanner(position: Int) {
		val subscription = AppService.httpApi.getBanner(position)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe({ banners -> mvpView?.initBanner(banners) }, ThrowableAction(mvpView))
		// Kept in the composite so it can be cancelled along with the other requests; it is not
		// tracked if the composite is null.
		mCompositeSubscription?.add(subscription)
	}

	fun getHome() {
		// App.sUid is read when the call is made, so it uses whichever user is current at that
		// moment.
		val subscription = AppService.httpApi.getHome(App.sUid)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe({ homeInfo -> mvpView?.initHome(homeInfo) }, ThrowableAction(mvpView))
		mCompositeSubscription?.add(subscription)
	}
}
