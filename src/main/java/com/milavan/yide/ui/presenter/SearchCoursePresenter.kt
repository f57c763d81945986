package com.milavan.yide.ui.presenter

import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.SearchCourseMvpView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.sydedor.core.AppService
import top.sydedor.core.model.http.ThrowableAction
import top.sydedor.core.ui.base.BasePresenter

class SearchCoursePresenter : BasePresenter<SearchCourseMvpView>() {

    /**
     * mPage is zero-based and start = PAGELIMIT * mPage. With a limit of 10, page 0 starts at 0
     * and page 2 at 20. Category is always the same literal, so only the name and paging vary.
     */
    fun getCourses(title: String, mPage: Int) {
        val subscription =
                AppService.httpApi.searchCourses(
                        category = "全部",
                        title = title,
                        limit = AppConstant.PAGELIMIT,
                        offset = AppConstant.PAGELIMIT * mPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ courses ->
                            mvpView?.initCourses(courses)
                        }, ThrowableAction(mvpView))
        mCompositeSubscription?.add(subscription)
    }
}
