/*
 * Extension helpers that subscribe an RxJava Observable on the IO scheduler and deliver its events
 * on the Android main thread, in overloads taking a callback pair or a BaseSubscriber; each
 * returns the Subscription for later unsubscribing. A separate helper shows or hides several views
 * at once.
 */
package top.sydedor.core.util

import android.view.View

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import top.sydedor.core.model.http.BaseSubscriber
import top.sydedor.core.model.http.ThrowableAction

inline
fun <T> Observable<T>.execute(onNext: Action1<T>, onError: Action1<Throwable>): Subscription? {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, onError)
}

inline
fun <T> Observable<T>.execute(onNext: Action1<T>, onError: ThrowableAction): Subscription? {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, onError)
}


inline
fun <T : Any> Observable<T>.execute(subscriber: BaseSubscriber<T>): Subscription? {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
}

inline
fun setViewVisible(isVisible: Boolean, vararg view: View) {
    if (isVisible) {
        view.forEach {
            it.visibility = View.VISIBLE
        }
    } else {
        view.forEach {
            // GONE, not INVISIBLE, so hidden views also give up their layout space.
            it.visibility = View.GONE
        }
    }
}
