/*
 * Base presenter that holds the attached view and a CompositeSubscription collecting every
 * subscription made through execute. attachView stores the view and makes sure a live composite
 * exists. detachView unsubscribes everything collected and clears the view. Calls are expected to
 * alternate: attach, then detach.
 */
package top.sydedor.core.ui.base

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import top.sydedor.core.util.execute

/**
 * 基础Presenter类，所有的Presenter应该继承这个类
 */
@Suppress("RedundantModalityModifier")

open class BasePresenter<G : MvpView> : Presenter<G> {

    var mvpView: G? = null
        private set
    protected var mCompositeSubscription: CompositeSubscription? = null

    val isViewAttached: Boolean
        get() = mvpView != null

    override fun attachView(mvpView: G) {
        // Created anew when none exists or detachView has unsubscribed the last one.
        if (mCompositeSubscription == null || mCompositeSubscription!!.isUnsubscribed) {
            // An unsubscribed CompositeSubscription unsubscribes anything added to it later, so a
            // reattach after detachView needs a fresh one.
            mCompositeSubscription = CompositeSubscription()
        }
        this.mvpView = mvpView
    }

    override fun detachView() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription!!.unsubscribe()
        }
        mvpView = null
    }

    /**
     * Throws before the first attachView, and between a detachView and the next attachView.
     */
    fun checkViewAttached() {
        if (!isViewAttached) {
            throw MvpViewNotAttachedException()
        }
    }

    /**
     * Runs [o] through the [execute] extension and adds the subscription to
     * mCompositeSubscription.
     */
    fun <T> execute(o: Observable<T>, onNext: Action1<T>, onError: Action1<Throwable>): Subscription? {
        val subscription = o.execute(onNext, onError)
        // When no view has ever been attached the composite is null, and the subscription is
        // returned without being tracked.
        mCompositeSubscription?.add(subscription)
        return subscription
    }

    class MvpViewNotAttachedException : RuntimeException("Please call Presenter.attachView(MvpView) before" + " requesting data to the Presenter")

}
