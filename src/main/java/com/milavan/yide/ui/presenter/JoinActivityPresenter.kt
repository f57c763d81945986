/*
 * Sends the current user's sign-up for the item with the given id, along with a name and phone
 * number, and tells the view once the server accepts it.
 */
package com.milavan.yide.ui.presenter

import com.milavan.yide.core.App
import com.milavan.yide.ui.mvpview.JoinActivityMvpView

import rx.functions.Action1

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter
import top.sydedor.core.util.execute

class JoinActivityPresenter : BasePresenter<JoinActivityMvpView>() {
	fun postUserJoin(id: Int, name: String, phone: String) {
		// initUserJoin runs only on success. App.sUid is read when the call is made.
		val subscribe = AppService.httpApi.postUserJoin(id, App.sUid, name, phone).execute(Action1 { mvpView?.initUserJoin() }, ThrowableAction(mvpView))
		// The subscription is held in the composite along with this presenter's other requests.
		mCompositeSubscription?.add(subscribe)
	}

}
