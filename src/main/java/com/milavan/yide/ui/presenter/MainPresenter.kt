/*
 * Fetches configuration and stores it in preferences: category lists for each type, a set of guide
 * and rule URLs, and the current user's profile. getCategory works through the types in order, and
 * each success starts the request for the next type until type 7. Calling it once with 1 therefore
 * fetches types 1 through 7, one after another.
 */
package com.milavan.yide.ui.presenter

import android.util.Log

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.MainMvpView

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.model.pojo.User
import top.sydedor.core.ui.base.BasePresenter

/**
 * 首页Presenter
 */
class MainPresenter : BasePresenter<MainMvpView>() {

	// 请求带特定type的种类列表
	fun getCategory(type: Int) {
		val subscription = AppService.httpApi.getCategory(type)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe({ categorys ->
					val cates = AppService.gson.toJson(categorys)
					// Only types 1 to 7 have a key. Any other type is fetched but not saved,
					// though a type below 7 still continues the chain; for example, 0 leads on to
					// types 1 through 7.
					when (type) {
						1 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_1, cates)
						2 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_2, cates)
						3 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_3, cates)
						4 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_4, cates)
						5 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_5, cates)
						6 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_6, cates)
						7 -> AppService.preferencesHelper.saveConfig(AppConstant.CATE_TYPE_7, cates)
					}
					if (type < 7) {
						doNext(type)
					}
				}, { Log.e("####", "getcateError   type=$type") })
		mCompositeSubscription?.add(subscription)
	}

	private fun doNext(type: Int) {
		if (type < 7) {
			getCategory(type + 1)
		}
	}

	fun getBaseUrl() {
		val subscription = AppService.httpApi.getBaseUrls()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(Action1 { urls ->
					AppService.preferencesHelper.saveConfig(AppConstant.USERGUIDE, urls["用户指南"]!!)
					AppService.preferencesHelper.saveConfig(AppConstant.ASSESSCONTENT, urls["评估模型说明"]!!)
					AppService.preferencesHelper.saveConfig(AppConstant.PAINTERGUIDE, urls["艺术家指南"]!!)
					AppService.preferencesHelper.saveConfig(AppConstant.CROWDFUNDINGRULE, urls["份额化赞助规则"]!!)
					AppService.preferencesHelper.saveConfig(AppConstant.COLLECTIONRULE, urls["收藏级赞助规则"]!!)
					AppService.preferencesHelper.saveConfig(AppConstant.USERRULE, urls["用户注册指南"]!!)
				}, ThrowableAction(mvpView))
		mCompositeSubscription?.add(subscription)
	}

	//获取用户信息
	fun getUserInfo() {
		val subscription = AppService.httpApi.getUserInfo(App.sUid)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(Action1<User> { user ->
					ModelHelper.cacheUser(user)
				}, ThrowableAction(mvpView))
		mCompositeSubscription?.add(subscription)
	}
}
